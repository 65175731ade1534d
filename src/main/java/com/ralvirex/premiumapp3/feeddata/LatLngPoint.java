package com.ralvirex.premiumapp3.feeddata;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A point of a path the server answers (a snapped route, a road route).
 */
public class LatLngPoint implements Serializable
{
    @SerializedName("Latitude")
    public double latitude;
    @SerializedName("Longitude")
    public double longitude;

    public LatLng getPoint()
    {
        // LatLng clamps latitude to -90..90 and wraps longitude into -180..180.
        return new LatLng(latitude, longitude);
    }
}
