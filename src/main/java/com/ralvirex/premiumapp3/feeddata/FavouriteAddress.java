package com.ralvirex.premiumapp3.feeddata;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A saved place of the user: home, work or one of their own names.
 */
public class FavouriteAddress implements Serializable
{
    @SerializedName("FavouriteId")
    public long favouriteId;
    @SerializedName("Name")
    public String name;
    @SerializedName("Category")
    public Category category;
    @SerializedName("Address")
    public AppAddress address;

    public String getAddressText()
    {
        // Gives empty text rather than null for an empty slot, so the result can be shown
        // directly.
        return address == null ? "" : address.getAddressText();
    }

    /** A slot with no place saved in it. */
    public boolean isEmpty()
    {
        return address == null;
    }

    public enum Category
    {
        /**
         * Gson reads these by name, so renaming a constant breaks parsing.
         */
        Home, Work, Custom
    }
}
