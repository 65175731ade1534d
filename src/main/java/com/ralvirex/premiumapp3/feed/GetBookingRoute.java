package com.ralvirex.premiumapp3.feed;

import android.os.AsyncTask;

import com.ralvirex.premiumapp3.feeddata.GetBookingRouteResult;
import com.ralvirex.premiumapp3.utils.Tasks;

/**
 * The path the car of one of the user's bookings drove.
 */
public class GetBookingRoute extends Feed<GetBookingRouteResult> {
    public int bookingId;

    /**
     * Only the booking id is sent; the driven path comes back in payload.
     */
    public static AsyncTask<Void, Void, Tasks.Result<GetBookingRoute>> perform(int bookingId) {
        GetBookingRoute feed = new GetBookingRoute();
        feed.bookingId = bookingId;
        return Tasks.execute(feed);
    }
}
