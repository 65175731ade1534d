package com.ralvirex.premiumapp3.feed;

import android.os.AsyncTask;

import com.google.android.gms.maps.model.LatLng;
import com.ralvirex.premiumapp3.feeddata.LatLngPoint;
import com.ralvirex.premiumapp3.utils.Tasks;

import java.util.List;

/**
 * Fits a booking's recorded path to the roads; directionsKey is the app's key from the settings.
 */
public class GetRouteSnapToRoad extends Feed<List<LatLngPoint>> {
    /**
     * bookingId goes with the path so the fitted route can be matched to its booking when several
     * are fitted at once.
     */
    public int bookingId;
    public List<LatLng> path;
    public String directionsKey;

    public static AsyncTask<Void, Void, Tasks.Result<GetRouteSnapToRoad>> perform(int bookingId, List<LatLng> path, String directionsKey) {
        GetRouteSnapToRoad feed = new GetRouteSnapToRoad();
        feed.bookingId = bookingId;
        feed.path = path;
        feed.directionsKey = directionsKey;
        return Tasks.execute(feed);
    }
}
