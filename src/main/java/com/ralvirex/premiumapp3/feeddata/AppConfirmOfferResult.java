package com.ralvirex.premiumapp3.feeddata;

import com.google.gson.annotations.SerializedName;

/**
 * The booking an offer was confirmed into, or why not: no car any more, the same booking already
 * made, or a card payment waiting on 3-D Secure (then content is the pending booking).
 */
public class AppConfirmOfferResult extends BaseResult
{
    @SerializedName("Content")
    public BookingContent content;
    @SerializedName("IsCarUnavailable")
    public boolean isCarUnavailable;
    @SerializedName("IsDuplicateBooking")
    public boolean isDuplicateBooking;
    /**
     * When true, content is the booking still waiting on the issuer's page. Flags absent from the
     * JSON read false.
     */
    @SerializedName("Is3DSecure")
    public boolean is3DSecure;

    public boolean isCarUnavailable()
    {
        return isCarUnavailable;
    }

    public boolean isDuplicateBooking()
    {
        return isDuplicateBooking;
    }

    public boolean is3DSecure()
    {
        return is3DSecure;
    }
}
