package com.ralvirex.premiumapp3.feeddata;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.annotations.SerializedName;

/**
 * Where a booking's car is now.
 */
public class GetCarLocationResult extends BaseResult
{
    /**
     * Coordinates and heading are 0, not null, when the answer leaves them out.
     */
    @SerializedName("Latitude")
    public double latitude;
    @SerializedName("Longitude")
    public double longitude;
    @SerializedName("Heading")
    public float heading;

    public LatLng getVehicleLatLng()
    {
        return new LatLng(latitude, longitude);
    }
}
