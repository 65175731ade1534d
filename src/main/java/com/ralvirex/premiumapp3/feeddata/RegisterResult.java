package com.ralvirex.premiumapp3.feeddata;

import com.google.gson.annotations.SerializedName;

/**
 * A new account, signed in: its profile and session token; errorDetails says why not.
 */
public class RegisterResult extends BaseResult
{
    @SerializedName("UserProfile")
    public UserProfile userProfile;
    @SerializedName("Token")
    public String token;
    /**
     * The reason to show when registration is refused.
     */
    @SerializedName("ErrorDetails")
    public String errorDetails;
}
