package com.ralvirex.premiumapp3.feed;

import android.os.AsyncTask;

import com.google.android.gms.maps.model.LatLng;
import com.ralvirex.premiumapp3.feeddata.ETADetails;
import com.ralvirex.premiumapp3.feeddata.VehicleMarker;
import com.ralvirex.premiumapp3.feeddata.VehicleMarkersResult;
import com.ralvirex.premiumapp3.utils.Tasks;

import java.util.List;

/**
 * The cars of a vehicle specification within radius metres of a point, at most
 * numberOfVehicles of them, nearest first; with includeETA, the nearest one's time to the point.
 */
public class GetVehicleMarkers extends Feed<VehicleMarkersResult> {
    public LatLng latLng;
    public int vehicleSpecification;
    public boolean includeETA;
    /**
     * radius is in metres and numberOfVehicles caps the list; both are sent unchecked, so zero or
     * negative values reach the server as they are.
     */
    public int radius;
    public int numberOfVehicles;

    public static AsyncTask<Void, Void, Tasks.Result<GetVehicleMarkers>> perform(LatLng latLng, int vehicleSpecification, boolean includeETA,
                                                                              int radius, int numberOfVehicles) {
        GetVehicleMarkers feed = new GetVehicleMarkers();
        feed.latLng = latLng;
        feed.vehicleSpecification = vehicleSpecification;
        feed.includeETA = includeETA;
        feed.radius = radius;
        feed.numberOfVehicles = numberOfVehicles;
        return Tasks.execute(feed);
    }

    /**
     * These getters hand back the request as sent, so a handler can tell whether the answer still
     * fits the current point and car type.
     */
    public LatLng getLatLng() {
        return latLng;
    }

    public int getVehicleSpecification() {
        return vehicleSpecification;
    }

    public boolean isIncludeETA() {
        return includeETA;
    }

    public int getRadius() {
        return radius;
    }

    public int getNumberOfVehicles() {
        return numberOfVehicles;
    }

    /**
     * The getters below read payload, so call them only once the task has an answer.
     */
    public long getTime() {
        return payload.time;
    }

    public List<VehicleMarker> getVehicle() {
        return payload.content;
    }

    public ETADetails getEtaDetails() {
        return payload.etaDetails;
    }
}
