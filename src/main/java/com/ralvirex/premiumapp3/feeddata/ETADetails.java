package com.ralvirex.premiumapp3.feeddata;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * How long the nearest car takes to reach a point, in seconds, and how far it is, in metres.
 */
public class ETADetails implements Serializable
{
    /**
     * Given in seconds, so 300 is five minutes. Distance is in metres.
     */
    @SerializedName("Eta")
    public long eta;
    @SerializedName("Distance")
    public int distance;
}
