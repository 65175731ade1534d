package com.ralvirex.premiumapp3.feeddata;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * What every answer of the server carries besides its content: a status ("OK" or "ERROR") and the
 * messages that explain an error.
 */
public class BaseResult implements Serializable
{
    @SerializedName("Info")
    public Info info;

    public boolean isSuccess()
    {
        // Only an explicit "ERROR" status fails. No Info, no status, or any other text counts as
        // success.
        return info == null || !"ERROR".equals(info.status);
    }

    public static class Info implements Serializable
    {
        @SerializedName("Status")
        public String status;
        @SerializedName("Messages")
        public List<Message> messages;
    }

    public static class Message implements Serializable
    {
        @SerializedName("Details")
        public String details;
    }
}
