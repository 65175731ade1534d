package com.ralvirex.premiumapp3.feeddata;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The flights of an airline arriving at an airport.
 */
public class GetFlightsResult extends BaseResult
{
    /**
     * Null when the answer carries no FlightDetails, so check before iterating.
     */
    @SerializedName("FlightDetails")
    public List<FlightDetails> flightDetails;
}
