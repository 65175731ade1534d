package com.ralvirex.premiumapp3.feeddata;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A car on the map: where it is, which way it heads (degrees), its call sign and vendor.
 */
public class VehicleMarker implements Serializable
{
    @SerializedName("Latitude")
    public double latitude;
    @SerializedName("Longitude")
    public double longitude;
    /**
     * Degrees as sent; no range is enforced here.
     */
    @SerializedName("VehicleHeading")
    public float vehicleHeading;
    @SerializedName("VehicleCallSign")
    public String vehicleCallSign;
    @SerializedName("VehicleVendorId")
    public String vehicleVendorId;

    /**
     * A new LatLng on each call; changing it does not move the marker.
     */
    public LatLng getVehicleLatLng()
    {
        return new LatLng(latitude, longitude);
    }

    /**
     * A null latLng throws before either coordinate is changed.
     */
    public void setVehicleLatLng(LatLng latLng)
    {
        latitude = latLng.latitude;
        longitude = latLng.longitude;
    }

    public float getVehicleHeading()
    {
        return vehicleHeading;
    }

    public void setVehicleHeading(float vehicleHeading)
    {
        this.vehicleHeading = vehicleHeading;
    }

    public String getVehicleCallSign()
    {
        return vehicleCallSign;
    }

    public String getVehicleVendorId()
    {
        return vehicleVendorId;
    }
}
