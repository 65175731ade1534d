package com.ralvirex.premiumapp3.feeddata;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A well-known place (station, airport, hotel) the operator's server matches a search against.
 */
public class PopularAddress implements Serializable
{
    @SerializedName("AddressFirstLine")
    public String addressFirstLine = "";
    @SerializedName("AddressSecondLine")
    public String addressSecondLine = "";
    @SerializedName("Latitude")
    public double latitude;
    @SerializedName("Longitude")
    public double longitude;
    @SerializedName("IsAirport")
    public boolean isAirport;
    /**
     * May be null. AppAddress takes this list as it is, without copying it.
     */
    @SerializedName("MeetingPoints")
    public java.util.ArrayList<AppAddress> meetingPoints;
}
