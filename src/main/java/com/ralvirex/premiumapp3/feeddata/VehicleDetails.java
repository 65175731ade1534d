package com.ralvirex.premiumapp3.feeddata;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Objects;

/**
 * The car and driver of a booking; loaded marks details fetched on their own (GetCarDetails).
 */
public class VehicleDetails implements Serializable
{
    @SerializedName("VehicleCallSign")
    public String vehicleCallSign;
    @SerializedName("VehicleMake")
    public String vehicleMake;
    @SerializedName("VehicleModel")
    public String vehicleModel;
    @SerializedName("VehicleColour")
    public String vehicleColour;
    @SerializedName("VehicleRegistration")
    public String vehicleRegistration;
    @SerializedName("DriverForename")
    public String driverForename;
    @SerializedName("DriverTelephoneNumber")
    public String driverTelephoneNumber;
    @SerializedName("ImageEncoded")
    public String imageEncoded;

    /**
     * Transient, so neither Gson nor Java serialization carries it; a deserialized copy always
     * starts false.
     */
    public transient boolean loaded;

    public String getDriverTelephoneNumber()
    {
        return driverTelephoneNumber;
    }

    /**
     * Only call sign, registration, driver forename and driver telephone count. Make, model,
     * colour, image and loaded are ignored. Keep hashCode on the same four fields.
     */
    @Override
    public boolean equals(Object o)
    {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        VehicleDetails that = (VehicleDetails) o;
        return Objects.equals(vehicleCallSign, that.vehicleCallSign) && Objects.equals(vehicleRegistration, that.vehicleRegistration) &&
               Objects.equals(driverForename, that.driverForename) && Objects.equals(driverTelephoneNumber, that.driverTelephoneNumber);
    }

    @Override
    public int hashCode()
    {
        return Objects.hash(vehicleCallSign, vehicleRegistration, driverForename, driverTelephoneNumber);
    }
}
