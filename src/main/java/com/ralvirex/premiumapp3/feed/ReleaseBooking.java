package com.ralvirex.premiumapp3.feed;

import android.os.AsyncTask;

import com.ralvirex.premiumapp3.feeddata.BaseResult;
import com.ralvirex.premiumapp3.utils.Tasks;

/**
 * Tells the server the passenger of a held booking (a flight pickup) is ready, so a car is sent.
 */
public class ReleaseBooking extends Feed<BaseResult> {
    public int bookingId;

    /**
     * Only the booking id is sent; the server decides whether that booking is held and can be
     * released.
     */
    public static AsyncTask<Void, Void, Tasks.Result<ReleaseBooking>> perform(int bookingId) {
        ReleaseBooking feed = new ReleaseBooking();
        feed.bookingId = bookingId;
        return Tasks.execute(feed);
    }
}
