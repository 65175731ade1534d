package com.ralvirex.premiumapp3.feeddata;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A road route through the points asked for: how long it takes (seconds), how long it is
 * (metres) and its path.
 */
public class GoogleRouteResult extends BaseResult
{
    /**
     * For example, 90 seconds and 1200 metres. Points is null if none were sent.
     */
    @SerializedName("DurationInSeconds")
    public long durationInSeconds;
    @SerializedName("Distance")
    public int distance;
    @SerializedName("Points")
    public List<LatLngPoint> points;
}
