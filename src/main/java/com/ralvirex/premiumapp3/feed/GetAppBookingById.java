package com.ralvirex.premiumapp3.feed;

import android.os.AsyncTask;

import com.ralvirex.premiumapp3.feeddata.BookingContent;
import com.ralvirex.premiumapp3.feeddata.ContentResult;
import com.ralvirex.premiumapp3.utils.Tasks;

/**
 * One of the user's bookings as it stands now.
 */
public class GetAppBookingById extends Feed<ContentResult<BookingContent>> {
    public int bookingId;

    /**
     * Only the booking id is sent; the booking comes back as the content of payload.
     */
    public static AsyncTask<Void, Void, Tasks.Result<GetAppBookingById>> perform(int bookingId) {
        GetAppBookingById feed = new GetAppBookingById();
        feed.bookingId = bookingId;
        return Tasks.execute(feed);
    }
}
