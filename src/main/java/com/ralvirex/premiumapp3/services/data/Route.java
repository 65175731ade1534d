package com.ralvirex.premiumapp3.services.data;

import com.google.android.gms.maps.model.LatLng;
import com.ralvirex.premiumapp3.feed.GetGoogleRoute;

import java.util.List;

/**
 * A road route as fetched by GetGoogleRoute, kept apart from the task so it can be cached and
 * handed on: its points, what it was asked for and how long it takes.
 */
public class Route {
    public final LatLng origin;
    public final LatLng via1;
    public final LatLng via2;
    public final LatLng destination;
    public final GetGoogleRoute.RouteType routeType;
    /**
     * Seconds.
     */
    public final long durationInSeconds;
    public final int distance;
    public final List<LatLng> path;

    /**
     * Reads the task's values once; the route does not follow later changes to the task's fields.
     */
    public Route(GetGoogleRoute route) {
        origin = route.origin;
        via1 = route.via1;
        via2 = route.via2;
        destination = route.destination;
        routeType = route.getRouteType();
        durationInSeconds = route.getDurationInSeconds();
        distance = route.getDistance();
        path = route.getPath();
    }
}
