/*
 * Holds a coverage area as Gson reads it: a centre point, a radius, and fields such as name,
 * reference, rating and time. Getters expose only the centre, id and radius.
 */
package com.ralvirex.premiumapp3.feeddata;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CabXCoverageElement implements Serializable
{
    /**
     * Null when the record has no Centre.
     */
    @SerializedName("Centre")
    public CabXOperatorCoverageCentre centre;
    @SerializedName("Id")
    public String id;
    @SerializedName("Name")
    public String name;
    @SerializedName("Radius")
    public int radius;
    @SerializedName("Reference")
    public String reference;
    @SerializedName("Rating")
    public int rating;
    @SerializedName("Time")
    public String time;

    public CabXOperatorCoverageCentre getCentre()
    {
        return centre;
    }

    public String getId()
    {
        return id;
    }

    public int getRadius()
    {
        return radius;
    }
}
