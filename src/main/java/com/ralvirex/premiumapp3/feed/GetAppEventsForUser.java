package com.ralvirex.premiumapp3.feed;

import android.os.AsyncTask;

import com.ralvirex.premiumapp3.feeddata.GetAppEventsForUserResult;
import com.ralvirex.premiumapp3.utils.Tasks;

/**
 * The events of the user's bookings after the marker lastEventUpdate (-1 for all).
 */
public class GetAppEventsForUser extends Feed<GetAppEventsForUserResult> {
    public long lastEventUpdate;

    /**
     * Pass -1 for every event, or otherwise the marker after which events are wanted.
     */
    public static AsyncTask<Void, Void, Tasks.Result<GetAppEventsForUser>> perform(long lastEventUpdate) {
        GetAppEventsForUser feed = new GetAppEventsForUser();
        feed.lastEventUpdate = lastEventUpdate;
        return Tasks.execute(feed);
    }
}
