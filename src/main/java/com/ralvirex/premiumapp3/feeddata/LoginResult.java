package com.ralvirex.premiumapp3.feeddata;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A login: the profile and the session token, or, for a client too old, the version flag and
 * where to upgrade.
 */
public class LoginResult extends BaseResult
{
    @SerializedName("Content")
    public Content content;
    /**
     * When true, url says where to upgrade, so check this before using content.
     */
    @SerializedName("IsVersionOutOfDate")
    public boolean isVersionOutOfDate;
    @SerializedName("Url")
    public String url;

    public static class Content implements Serializable
    {
        @SerializedName("Profile")
        public UserProfile profile;
        @SerializedName("Token")
        public String token;
    }
}
