package com.ralvirex.premiumapp3.feeddata;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A type-ahead hit: its text and the id of the place, whose position a place lookup gives.
 */
public class AutocompleteAddress implements Serializable
{
    /**
     * This is the only route to the hit's position, since mainText and secondaryText carry no
     * coordinates.
     */
    @SerializedName("PlaceId")
    public String placeId;
    @SerializedName("MainText")
    public String mainText = "";
    @SerializedName("SecondaryText")
    public String secondaryText = "";
}
