package com.ralvirex.premiumapp3.feeddata;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The signed-in passenger. userName is the e-mail address; lastEventUpdate is the app's own marker
 * of the last event it fetched.
 */
public class UserProfile implements Serializable
{
    @SerializedName("UserId")
    public int userId;
    @SerializedName("UserName")
    public String userName = "";
    @SerializedName("FirstName")
    public String firstName = "";
    @SerializedName("LastName")
    public String lastName = "";
    @SerializedName("Telephone")
    public String telephone = "";
    @SerializedName("CountryId")
    public String countryId = "";
    @SerializedName("PassengerRating")
    public float passengerRating;
    @SerializedName("LastEventUpdate")
    public long lastEventUpdate = -1L;

    public String getFullName()
    {
        // A blank part leaves a stray space, e.g. "Ann " when lastName is empty.
        return firstName + " " + lastName;
    }
}
