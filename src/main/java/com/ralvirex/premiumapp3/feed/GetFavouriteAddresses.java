package com.ralvirex.premiumapp3.feed;

import android.os.AsyncTask;

import com.ralvirex.premiumapp3.feeddata.ContentResult;
import com.ralvirex.premiumapp3.feeddata.FavouriteAddress;
import com.ralvirex.premiumapp3.utils.Tasks;

import java.util.List;

/**
 * Fetches the user's favourite places.
 */
public class GetFavouriteAddresses extends Feed<ContentResult<List<FavouriteAddress>>> {
    /**
     * No request fields: the feed carries nothing but its type, and the answer's content is the
     * list.
     */
    public static AsyncTask<Void, Void, Tasks.Result<GetFavouriteAddresses>> perform() {
        return Tasks.execute(new GetFavouriteAddresses());
    }
}
