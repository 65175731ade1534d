package com.ralvirex.premiumapp3.feed;

import android.os.AsyncTask;

import com.google.android.gms.maps.model.LatLng;
import com.ralvirex.premiumapp3.feeddata.GoogleRouteResult;
import com.ralvirex.premiumapp3.feeddata.LatLngPoint;
import com.ralvirex.premiumapp3.utils.Tasks;

import java.util.ArrayList;
import java.util.List;

/**
 * A road route from origin through the vias (either may be null) to destination, asked for one
 * of the app's purposes (routeType); directionsKey is the app's directions key from the settings.
 */
public class GetGoogleRoute extends Feed<GoogleRouteResult> {
    public LatLng origin;
    public LatLng via1;
    public LatLng via2;
    public LatLng destination;
    public String directionsKey;
    /**
     * Transient: kept with the task so the handler knows why the route was asked for, and not
     * among the serialized fields.
     */
    public transient RouteType routeType;

    /**
     * Null vias are stored as null; origin and destination are set as given.
     */
    public static AsyncTask<Void, Void, Tasks.Result<GetGoogleRoute>> perform(LatLng origin, LatLng via1, LatLng via2, LatLng destination,
                                                                           RouteType routeType, String directionsKey) {
        GetGoogleRoute feed = new GetGoogleRoute();
        feed.origin = origin;
        feed.via1 = via1;
        feed.via2 = via2;
        feed.destination = destination;
        feed.routeType = routeType;
        feed.directionsKey = directionsKey;
        return Tasks.execute(feed);
    }

    public RouteType getRouteType() {
        return routeType;
    }

    public long getDurationInSeconds() {
        return payload.durationInSeconds;
    }

    public int getDistance() {
        return payload.distance;
    }

    /**
     * Builds a new list on every call; an answer with no points gives an empty list, never null.
     */
    public List<LatLng> getPath() {
        List<LatLng> path = new ArrayList<>();
        if (payload.points != null) {
            for (LatLngPoint point : payload.points) {
                path.add(point.getPoint());
            }
        }
        return path;
    }

    /** What a route is asked for: the arrival time of a booking, a car's ETA, or a booking's map. */
    public enum RouteType {
        ARRIVE_BY_TIME, ETA, CONFIRMED, ACTIVE_BOOKING
    }
}
