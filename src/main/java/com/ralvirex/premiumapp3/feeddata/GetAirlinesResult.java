package com.ralvirex.premiumapp3.feeddata;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The airlines a flight pickup can be booked for.
 */
public class GetAirlinesResult extends BaseResult
{
    /**
     * Null when the answer carries no Airlines, so check before iterating.
     */
    @SerializedName("Airlines")
    public List<FlightAirline> airlines;
}
