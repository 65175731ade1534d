package com.ralvirex.premiumapp3.feeddata;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The cars near a point, when they were seen (milliseconds since 1970) and, when asked for, the
 * nearest one's time to the point.
 */
public class VehicleMarkersResult extends BaseResult
{
    @SerializedName("Content")
    public List<VehicleMarker> content;
    @SerializedName("Time")
    public long time;
    /**
     * Null unless the nearest car's time was asked for.
     */
    @SerializedName("EtaDetails")
    public ETADetails etaDetails;
}
