package com.ralvirex.premiumapp3.feeddata;

import com.google.gson.annotations.SerializedName;

/**
 * What happened to a booking. Sent as a number, the same one push messages carry as event_type;
 * callers switch on the position, so the order is the numbering.
 */
public enum AppEventType
{
    /**
     * Add a new type only at the end with the next number, because the position and the number
     * must agree.
     */
    @SerializedName("0") Received,
    @SerializedName("1") LocationUpdate,
    @SerializedName("2") Arrived,
    @SerializedName("3") PickedUp,
    @SerializedName("4") Cancelled,
    @SerializedName("5") Stopped,
    @SerializedName("6") Completed,
    @SerializedName("7") NoFare,
    @SerializedName("8") PaymentAuthorization,
    @SerializedName("9") PaymentCancellation,
    @SerializedName("10") Accepted;

    /** The type numbered eventType, or null for an unknown number. */
    public static AppEventType getEventType(int eventType)
    {
        // For example, 10 gives Accepted, while 11 and -1 give null. values() copies the array on
        // each call.
        return eventType >= 0 && eventType < values().length ? values()[eventType] : null;
    }
}
