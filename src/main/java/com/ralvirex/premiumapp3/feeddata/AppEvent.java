package com.ralvirex.premiumapp3.feeddata;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One event of a booking of the user; details carries the stage number of a pick-up.
 */
public class AppEvent implements Serializable
{
    @SerializedName("BookingId")
    public int bookingId;
    /**
     * An unknown number leaves this null, so check it before switching on it.
     */
    @SerializedName("EventType")
    public AppEventType eventType;
    @SerializedName("Details")
    public String details;
    @SerializedName("DisplayEventToUser")
    public boolean displayEventToUser;

    public int getBookingId()
    {
        return bookingId;
    }

    public AppEventType getEventType()
    {
        return eventType;
    }
}
