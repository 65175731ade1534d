package com.ralvirex.premiumapp3.feed;

import android.os.AsyncTask;

import com.ralvirex.premiumapp3.feeddata.AppConfirmOfferResult;
import com.ralvirex.premiumapp3.utils.Tasks;

/**
 * Confirms the offer a booking search found into a booking for the passenger; with
 * detectDuplicates the server refuses the same journey booked twice.
 */
public class AppConfirmOffer extends Feed<AppConfirmOfferResult> {
    /**
     * Transient, so it is not sent; it is kept for whoever handles the answer.
     */
    public transient SearchBestOfferPapp search;
    public int offerId;
    public String passengerName;
    public String telephone;
    public boolean detectDuplicates;

    public static AsyncTask<Void, Void, Tasks.Result<AppConfirmOffer>> perform(SearchBestOfferPapp search, String passengerName, String telephone) {
        AppConfirmOffer feed = new AppConfirmOffer();
        feed.search = search;
        // search.payload must be set, because the offer id is taken from the search's answer.
        feed.offerId = search.payload.getOfferId();
        feed.passengerName = passengerName;
        feed.telephone = telephone;
        feed.detectDuplicates = search.detectDuplicates;
        return Tasks.execute(feed);
    }
}
