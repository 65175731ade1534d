package com.ralvirex.premiumapp3.feeddata;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The user's events after the marker sent, and the marker of the last one.
 */
public class GetAppEventsForUserResult extends BaseResult
{
    /**
     * Send this back as the marker next time to get only newer events.
     */
    @SerializedName("LastEvent")
    public long lastEvent;
    @SerializedName("UserEvents")
    public List<AppEvent> userEvents;
}
