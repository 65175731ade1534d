package com.ralvirex.premiumapp3.feed;

import android.os.AsyncTask;

import com.google.android.gms.maps.model.LatLng;
import com.ralvirex.premiumapp3.feeddata.AutocompleteAddress;
import com.ralvirex.premiumapp3.feeddata.BookingContent;
import com.ralvirex.premiumapp3.feeddata.ContentResult;
import com.ralvirex.premiumapp3.utils.Tasks;

import java.util.List;

/**
 * Type-ahead: the places whose text matches what the user typed, nearest to latLng first (when
 * given), for the booking stage being edited.
 */
public class AutocompleteLookup extends Feed<ContentResult<List<AutocompleteAddress>>> {
    public String query;
    /**
     * May be null, in which case hits are not ranked by distance.
     */
    public LatLng latLng;
    /**
     * Transient, so it is not sent; it tells the answer's handler which stage the hits belong to.
     */
    public transient BookingContent.StageType stageType;

    public static AsyncTask<Void, Void, Tasks.Result<AutocompleteLookup>> perform(String query, BookingContent.StageType stageType, LatLng latLng) {
        AutocompleteLookup feed = new AutocompleteLookup();
        feed.query = query;
        feed.stageType = stageType;
        feed.latLng = latLng;
        return Tasks.execute(feed);
    }
}
