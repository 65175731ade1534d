package com.ralvirex.premiumapp3.feeddata;

/**
 * A booking's car and driver, and where the car is.
 */
public class GetCarDetailsResult extends GetCarLocationResult
{
    /**
     * Position and heading come from the parent class, so one answer gives both.
     */
    @com.google.gson.annotations.SerializedName("Content")
    public VehicleDetails content;
}
