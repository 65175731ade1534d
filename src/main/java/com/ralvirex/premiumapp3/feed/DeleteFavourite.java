package com.ralvirex.premiumapp3.feed;

import android.os.AsyncTask;

import com.ralvirex.premiumapp3.feeddata.DeleteFavouriteResult;
import com.ralvirex.premiumapp3.utils.Tasks;

/**
 * Deletes one of the user's favourites.
 */
public class DeleteFavourite extends Feed<DeleteFavouriteResult> {
    public long favouriteId;

    /**
     * Only the id is sent; the answer lands in payload.
     */
    public static AsyncTask<Void, Void, Tasks.Result<DeleteFavourite>> perform(long favouriteId) {
        DeleteFavourite feed = new DeleteFavourite();
        feed.favouriteId = favouriteId;
        return Tasks.execute(feed);
    }
}
