package com.ralvirex.premiumapp3.feeddata;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * The app's settings changed since the LAST_MODIFIED the app sent, and the new LAST_MODIFIED.
 */
public class AppPreferencesResult extends BaseResult
{
    @SerializedName("Content")
    public Content content;

    public static class Content implements Serializable
    {
        @SerializedName("Preferences")
        public List<Preference> preferences;
        /**
         * Kept as the server's text and sent back unchanged as LAST_MODIFIED next time.
         */
        @SerializedName("LastModified")
        public String lastModified;
    }
}
