package com.ralvirex.premiumapp3.feed;

import android.os.AsyncTask;

import com.ralvirex.premiumapp3.feeddata.TransactionStatusResult;
import com.ralvirex.premiumapp3.utils.Tasks;

/**
 * Where the card authorisation of one of the user's bookings stands.
 */
public class CheckTransactionStatus extends Feed<TransactionStatusResult> {
    public int bookingId;

    /**
     * Only the booking id is sent; the authorisation state comes back in payload.
     */
    public static AsyncTask<Void, Void, Tasks.Result<CheckTransactionStatus>> perform(int bookingId) {
        CheckTransactionStatus feed = new CheckTransactionStatus();
        feed.bookingId = bookingId;
        return Tasks.execute(feed);
    }
}
