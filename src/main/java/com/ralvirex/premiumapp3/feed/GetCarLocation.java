package com.ralvirex.premiumapp3.feed;

import android.os.AsyncTask;

import com.ralvirex.premiumapp3.feeddata.GetCarLocationResult;
import com.ralvirex.premiumapp3.utils.Tasks;

/**
 * Where the car of one of the user's bookings is now.
 */
public class GetCarLocation extends Feed<GetCarLocationResult> {
    public int bookingId;

    /**
     * Each call builds and starts a new feed, so repeated lookups never share state.
     */
    public static AsyncTask<Void, Void, Tasks.Result<GetCarLocation>> perform(int bookingId) {
        GetCarLocation feed = new GetCarLocation();
        feed.bookingId = bookingId;
        return Tasks.execute(feed);
    }
}
