package com.ralvirex.premiumapp3.feeddata;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Objects;

/**
 * A stop of a booking as the server keeps it.
 */
public class BookingAddress implements Serializable
{
    @SerializedName("AddressFirstLine")
    public String addressFirstLine = "";
    @SerializedName("AddressSecondLine")
    public String addressSecondLine = "";
    @SerializedName("Latitude")
    public double latitude;
    @SerializedName("Longitude")
    public double longitude;

    public String getAddressFirstLine()
    {
        return addressFirstLine;
    }

    public String getAddressLines()
    {
        return addressSecondLine == null || addressSecondLine.isEmpty() ? addressFirstLine : addressFirstLine + "\n" + addressSecondLine;
    }

    public LatLng getLatLong()
    {
        return new LatLng(latitude, longitude);
    }

    @Override
    public boolean equals(Object o)
    {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        BookingAddress that = (BookingAddress) o;
        // Coordinates are compared exactly, so a stop moved by any amount is a different stop. The
        // lines compare null-safely.
        return latitude == that.latitude && longitude == that.longitude &&
               Objects.equals(addressFirstLine, that.addressFirstLine) &&
               Objects.equals(addressSecondLine, that.addressSecondLine);
    }

    @Override
    public int hashCode()
    {
        // Hashes the same four fields that equals compares, so equal stops hash alike in sets and
        // maps.
        return Objects.hash(addressFirstLine, addressSecondLine, latitude, longitude);
    }
}
