package com.ralvirex.premiumapp3.feed;

import android.os.AsyncTask;

import com.ralvirex.premiumapp3.feeddata.BookingContent;
import com.ralvirex.premiumapp3.feeddata.ContentResult;
import com.ralvirex.premiumapp3.utils.Tasks;

import java.util.List;

/**
 * All the user's bookings as they stand now.
 */
public class GetAppBookingListForUser extends Feed<ContentResult<List<BookingContent>>> {
    /**
     * Takes no arguments; every booking of the user comes back in payload.
     */
    public static AsyncTask<Void, Void, Tasks.Result<GetAppBookingListForUser>> perform() {
        return Tasks.execute(new GetAppBookingListForUser());
    }
}
