package com.ralvirex.premiumapp3.feeddata;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * An airline flying into the operator's airports.
 */
public class FlightAirline implements Serializable
{
    /**
     * Either field is null if the server leaves it out.
     */
    @SerializedName("Code")
    public String code;
    @SerializedName("Name")
    public String name;
}
