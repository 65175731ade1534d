package com.ralvirex.premiumapp3.feeddata;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A place the app can book from or to: what the server answers for recent addresses, reverse
 * geocoding and place lookups, or one made from a popular address, an autocomplete hit or a
 * favourite. A user's correction of its text is kept in editedAddressLines.
 */
public class AppAddress implements Serializable
{
    /**
     * Both lines default to empty, but a JSON null still sets null, so every reader below checks
     * for null.
     */
    @SerializedName("AddressFirstLine")
    public String addressFirstLine = "";
    @SerializedName("AddressSecondLine")
    public String addressSecondLine = "";
    @SerializedName("Latitude")
    public double latitude;
    @SerializedName("Longitude")
    public double longitude;
    @SerializedName("IsAirport")
    public boolean isAirport;
    @SerializedName("MeetingPoints")
    public ArrayList<AppAddress> meetingPoints;

    public boolean isGPS;
    public boolean isRecent;
    public FlightDetails flightDetails;
    public AutocompleteAddress autocompleteAddress;
    public FavouriteAddress.Category favouriteCategory;
    public String favouriteName;
    public Long favouriteId;
    /**
     * When set, this takes the place of both lines in getAddressText and getAddressLines.
     */
    public String editedAddressLines;

    public AppAddress()
    {
    }

    /**
     * The coordinates stay 0 until a place lookup fills them in from placeId.
     */
    public AppAddress(AutocompleteAddress autocompleteAddress)
    {
        this.autocompleteAddress = autocompleteAddress;
        addressFirstLine = autocompleteAddress.mainText;
        addressSecondLine = autocompleteAddress.secondaryText;
    }

    public AppAddress(PopularAddress popularAddress)
    {
        addressFirstLine = popularAddress.addressFirstLine;
        addressSecondLine = popularAddress.addressSecondLine;
        latitude = popularAddress.latitude;
        longitude = popularAddress.longitude;
        isAirport = popularAddress.isAirport;
        // Shares the popular address's list rather than copying it, so a change to one shows in
        // both.
        meetingPoints = popularAddress.meetingPoints;
    }

    /**
     * An empty slot leaves the lines empty and the coordinates 0, and only the category, name and
     * id are taken.
     */
    public AppAddress(FavouriteAddress favourite)
    {
        if (favourite.address != null)
        {
            addressFirstLine = favourite.address.addressFirstLine;
            addressSecondLine = favourite.address.addressSecondLine;
            latitude = favourite.address.latitude;
            longitude = favourite.address.longitude;
            isAirport = favourite.address.isAirport;
        }
        favouriteCategory = favourite.category;
        favouriteName = favourite.name;
        favouriteId = favourite.favouriteId;
    }

    /** The address on one line, as the user corrected it if they did. */
    public String getAddressText()
    {
        if (editedAddressLines != null)
        {
            return editedAddressLines;
        }
        // For example, "A" and "B" give "A, B", and with no second line the result is just the
        // first line.
        return addressSecondLine == null || addressSecondLine.isEmpty() ? addressFirstLine : addressFirstLine + ", " + addressSecondLine;
    }

    /** The address over two lines, as the user corrected it if they did. */
    public String getAddressLines()
    {
        if (editedAddressLines != null)
        {
            return editedAddressLines;
        }
        return addressSecondLine == null || addressSecondLine.isEmpty() ? addressFirstLine : addressFirstLine + "\n" + addressSecondLine;
    }

    public void setEditedAddressLines(String editedAddressLines)
    {
        this.editedAddressLines = editedAddressLines;
    }

    /**
     * A new LatLng is built on every call, and it is 0,0 when the coordinates were never set.
     */
    public LatLng getLatLng()
    {
        return new LatLng(latitude, longitude);
    }

    public FlightDetails getFlightDetails()
    {
        return flightDetails;
    }

    public AutocompleteAddress getAutocompleteAddress()
    {
        return autocompleteAddress;
    }

    public FavouriteAddress.Category getFavouriteCategory()
    {
        return favouriteCategory;
    }

    public Long getFavouriteId()
    {
        return favouriteId;
    }

    public boolean isFlight()
    {
        return flightDetails != null;
    }

    /** A favourite, an empty Home or Work slot included (the address lists show both as favourites). */
    public boolean isFavourite()
    {
        return favouriteCategory != null;
    }

    /** A favourite slot (home, work) with no address saved in it yet. */
    public boolean isEmptyFavourite()
    {
        return favouriteCategory != null && favouriteId == null;
    }

    public boolean isAutoCompleteAddress()
    {
        return autocompleteAddress != null;
    }

    public boolean isEmpty()
    {
        // True when both lines are null or empty, whatever the coordinates are.
        return (addressFirstLine == null || addressFirstLine.isEmpty()) && (addressSecondLine == null || addressSecondLine.isEmpty());
    }

    public boolean hasMeetingPoints()
    {
        return meetingPoints != null && !meetingPoints.isEmpty();
    }
}
