package com.ralvirex.premiumapp3.feed;

import android.os.AsyncTask;

import com.ralvirex.premiumapp3.feeddata.BaseResult;
import com.ralvirex.premiumapp3.utils.Tasks;

/**
 * Rates the driver of a completed booking (1 to 5) with a comment.
 */
public class RateJourney extends Feed<BaseResult> {
    public int bookingId;
    public int rating;
    public String comment;

    public static AsyncTask<Void, Void, Tasks.Result<RateJourney>> perform(int bookingId, int rating, String comment) {
        // rating is sent as given; nothing here keeps it within 1 to 5, and comment may be null.
        RateJourney feed = new RateJourney();
        feed.bookingId = bookingId;
        feed.rating = rating;
        feed.comment = comment;
        return Tasks.execute(feed);
    }
}
