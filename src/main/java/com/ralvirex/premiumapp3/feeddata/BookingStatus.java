/*
 * Lists the booking statuses Gson reads from upper-case names such as DISPATCHED, each constant
 * carrying the Android string resource id used to show it. BookingContent maps a null status to
 * Unknown and groups these constants in its status tests.
 */
package com.ralvirex.premiumapp3.feeddata;

import com.caronaapp.rs.R;

import com.google.gson.annotations.SerializedName;

public enum BookingStatus
{
    @SerializedName("ANY")                  Any(R.string.booking_status_any),
    @SerializedName("CANCELLED")            Cancelled(R.string.booking_status_cancelled),
    @SerializedName("NOFARE")               NoFare(R.string.booking_status_nofare),
    @SerializedName("STOPPED")              Stopped(R.string.booking_status_stopped),
    @SerializedName("COMPLETED")            Completed(R.string.booking_status_completed),
    @SerializedName("BOOKEDNOTACTIVE")      BookedNotActive(R.string.booking_status_bookednotactive),
    @SerializedName("BOOKEDACTIVE")         BookedActive(R.string.booking_status_bookedactive),
    @SerializedName("CONFIRMED")            Confirmed(R.string.booking_status_bookedconfirmed),
    @SerializedName("DISPATCHED")           Dispatched(R.string.booking_status_bookeddispatched),
    @SerializedName("VEHICLEARRIVED")       VehicleArrived(R.string.booking_status_booked_vehiclearrived),
    @SerializedName("PASSENGERONBOARD")     PassengerOnBoard(R.string.booking_status_booked_passengeronboard),
    @SerializedName("UNKNOWN")              Unknown(R.string.booking_status_unknown);

    /**
     * A resource id from R.string, not the text itself.
     */
    private final int bookingStatusText;

    BookingStatus(int bookingStatusText)
    {
        this.bookingStatusText = bookingStatusText;
    }

    /**
     * Returns the resource id, which a caller must resolve through Android resources to get the
     * shown text.
     */
    public int getStatusAsString()
    {
        return bookingStatusText;
    }
}
