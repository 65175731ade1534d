package com.ralvirex.premiumapp3.feed;

import android.os.AsyncTask;

import com.ralvirex.premiumapp3.feeddata.GetCarDetailsResult;
import com.ralvirex.premiumapp3.utils.Tasks;

/**
 * The car and driver of one of the user's bookings, and where the car is.
 */
public class GetCarDetails extends Feed<GetCarDetailsResult> {
    public int bookingId;

    /**
     * Starts the request at once; the task's result wraps this feed, so handlers read the booking
     * back from it.
     */
    public static AsyncTask<Void, Void, Tasks.Result<GetCarDetails>> perform(int bookingId) {
        GetCarDetails feed = new GetCarDetails();
        feed.bookingId = bookingId;
        return Tasks.execute(feed);
    }
}
