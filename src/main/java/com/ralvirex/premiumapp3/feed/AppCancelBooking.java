package com.ralvirex.premiumapp3.feed;

import android.os.AsyncTask;

import com.ralvirex.premiumapp3.feeddata.CancelBookingResult;
import com.ralvirex.premiumapp3.utils.Tasks;

/**
 * Cancels one of the user's bookings; the server refuses once the passenger is on board.
 */
public class AppCancelBooking extends Feed<CancelBookingResult> {
    public int bookingId;

    /**
     * The booking id is the whole request; the answer comes back in this object's payload.
     */
    public static AsyncTask<Void, Void, Tasks.Result<AppCancelBooking>> perform(int bookingId) {
        AppCancelBooking feed = new AppCancelBooking();
        feed.bookingId = bookingId;
        return Tasks.execute(feed);
    }
}
