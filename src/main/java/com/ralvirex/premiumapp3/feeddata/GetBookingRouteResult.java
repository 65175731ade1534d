package com.ralvirex.premiumapp3.feeddata;

import com.google.gson.annotations.SerializedName;

/**
 * The path a booking's car drove, as an encoded polyline.
 */
public class GetBookingRouteResult extends BaseResult
{
    /**
     * Encoded polyline text, which must be decoded into points before drawing.
     */
    @SerializedName("BookingRoute")
    public String bookingRoute;
}
