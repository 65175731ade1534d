package com.ralvirex.premiumapp3.feeddata;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A flight arriving at an airport; the pickup is set from its arrival time (UTC,
 * "yyyy-MM-dd HH:mm:ss.SSS").
 */
public class FlightDetails implements Serializable
{
    @SerializedName("FlightNumber")
    public String flightNumber;
    @SerializedName("AirlineCode")
    public String airlineCode;
    @SerializedName("DepartureAirport")
    public String departureAirport;
    @SerializedName("ArrivalAirport")
    public String arrivalAirport;
    /**
     * The text carries no offset, so parse it in UTC, not the device's zone.
     */
    @SerializedName("ArrivalDateUtc")
    public String arrivalDateUtc;
}
