package com.ralvirex.premiumapp3.feed;

import android.os.AsyncTask;

import com.google.android.gms.maps.model.LatLng;
import com.ralvirex.premiumapp3.feeddata.LatLngPoint;
import com.ralvirex.premiumapp3.utils.Tasks;

import java.util.List;

/**
 * Fits the last positions of a tracked car (callSign, heading in degrees) to the roads;
 * directionsKey is the app's key from the settings.
 */
public class GetPointSnapToRoad extends Feed<List<LatLngPoint>> {
    public List<LatLng> path;
    public String directionsKey;
    /**
     * heading and callSign are transient: they stay with the task so the handler can tell which
     * car, and which way it faced, the fitted points belong to.
     */
    public transient float heading;
    public transient String callSign;

    public static AsyncTask<Void, Void, Tasks.Result<GetPointSnapToRoad>> perform(List<LatLng> path, float heading, String callSign, String directionsKey) {
        GetPointSnapToRoad feed = new GetPointSnapToRoad();
        feed.path = path;
        feed.heading = heading;
        feed.callSign = callSign;
        feed.directionsKey = directionsKey;
        return Tasks.execute(feed);
    }
}
