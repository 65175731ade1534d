package com.ralvirex.premiumapp3.feeddata;

import com.google.gson.annotations.SerializedName;

/**
 * An answer whose content is one value or list (a booking, the bookings, a flag...).
 */
public class ContentResult<T> extends BaseResult
{
    /**
     * Gson needs the full generic type to fill T, otherwise it produces maps.
     */
    @SerializedName("Content")
    public T content;
}
