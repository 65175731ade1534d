package com.ralvirex.premiumapp3.feed;

import android.os.AsyncTask;

import com.ralvirex.premiumapp3.feeddata.AppAddress;
import com.ralvirex.premiumapp3.feeddata.ContentResult;
import com.ralvirex.premiumapp3.utils.Tasks;

import java.util.List;

/**
 * Fetches the places the user booked from or to most recently.
 */
public class GetRecentAddresses extends Feed<ContentResult<List<AppAddress>>> {
    /**
     * No request fields; each call builds a new feed and starts it at once.
     */
    public static AsyncTask<Void, Void, Tasks.Result<GetRecentAddresses>> perform() {
        return Tasks.execute(new GetRecentAddresses());
    }
}
