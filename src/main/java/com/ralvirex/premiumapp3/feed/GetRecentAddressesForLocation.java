package com.ralvirex.premiumapp3.feed;

import android.os.AsyncTask;

import com.google.android.gms.maps.model.LatLng;
import com.ralvirex.premiumapp3.feeddata.AppAddress;
import com.ralvirex.premiumapp3.feeddata.ContentResult;
import com.ralvirex.premiumapp3.utils.Tasks;

import java.util.List;

/**
 * Fetches the user's recent places near a point, nearest first.
 */
public class GetRecentAddressesForLocation extends Feed<ContentResult<List<AppAddress>>> {
    /**
     * The point the places are ordered by distance from; only its coordinates are sent, with no
     * radius or limit.
     */
    public LatLng latLng;

    public static AsyncTask<Void, Void, Tasks.Result<GetRecentAddressesForLocation>> perform(LatLng latLng) {
        GetRecentAddressesForLocation feed = new GetRecentAddressesForLocation();
        feed.latLng = latLng;
        return Tasks.execute(feed);
    }
}
