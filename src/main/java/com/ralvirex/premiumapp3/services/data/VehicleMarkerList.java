package com.ralvirex.premiumapp3.services.data;

import android.location.Location;

import com.google.android.gms.maps.model.LatLng;
import com.ralvirex.premiumapp3.feeddata.ETADetails;
import com.ralvirex.premiumapp3.feeddata.VehicleMarker;

import java.util.ArrayList;
import java.util.List;

/**
 * The cars of one vehicle specification found around a point at one time (GetVehicleMarkers), and
 * how far the ETA of the nearest one has got.
 */
public class VehicleMarkerList {
    public final long time;
    public final LatLng latLng;
    public final int vehicleSpecificationId;
    public final int numberOfVehicles;
    public final int radius;
    private final List<VehicleMarker> vehicleMarkers;
    private final boolean nationalZone;
    private final boolean includeEta;
    private ETADetails etaDetails;
    // The nearest car's route time to the pickup, in seconds.
    private Long routeEta;
    private State state;

    public VehicleMarkerList(long time, LatLng latLng, List<VehicleMarker> vehicleMarkers, int vehicleSpecificationId, int numberOfVehicles,
                             boolean nationalZone, boolean includeEta, int radius, State state) {
        this.time = time;
        this.latLng = latLng;
        this.vehicleMarkers = vehicleMarkers;
        this.vehicleSpecificationId = vehicleSpecificationId;
        this.numberOfVehicles = numberOfVehicles;
        this.nationalZone = nationalZone;
        this.includeEta = includeEta;
        this.radius = radius;
        this.state = state;
    }

    public List<VehicleMarker> getVehicleMarkers() {
        return vehicleMarkers;
    }

    /**
     * The cars no further than the radius from the point they were asked for around.
     */
    public List<VehicleMarker> getInRangeVehicleMarkers() {
        List<VehicleMarker> inRange = new ArrayList<>();
        if (vehicleMarkers != null) {
            float[] distance = new float[1];
            for (VehicleMarker marker : vehicleMarkers) {
                LatLng position = marker.getVehicleLatLng();
                if (latLng == null || position == null) continue;
                Location.distanceBetween(latLng.latitude, latLng.longitude, position.latitude, position.longitude, distance);
                if (distance[0] <= radius) {
                    inRange.add(marker);
                }
            }
        }
        return inRange;
    }

    public int getVehicleSpecificationId() {
        return vehicleSpecificationId;
    }

    public boolean isNationalZone() {
        return nationalZone;
    }

    public boolean isIncludeEta() {
        return includeEta;
    }

    public ETADetails getEtaDetails() {
        return etaDetails;
    }

    public Long getRouteEta() {
        return routeEta;
    }

    public void setRouteEta(Long routeEta) {
        this.routeEta = routeEta;
    }

    public State getState() {
        return state;
    }

    public void setState(State state) {
        this.state = state;
    }

    /**
     * How far the ETA of the list has got: not loaded (or out of date), loading, no cars, or an
     * ETA from the average time, the ghost time or the nearest car's route.
     */
    public enum State {
        STALE, LOADING, NO_VEHICLES, GHOST_ETA, AVERAGE_ETA, GOOGLE_ETA
    }
}
