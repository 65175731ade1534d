package com.ralvirex.premiumapp3.feeddata;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The server's password rule: a pattern a new password must contain a match of, and its wording.
 */
public class GetPasswordValidationRegexResult extends BaseResult
{
    @SerializedName("Content")
    public Content content;

    public static class Content implements Serializable
    {
        @SerializedName("Description")
        public String description;
        /**
         * Check with Matcher.find, not matches, because a match anywhere in the password is
         * enough.
         */
        @SerializedName("Pattern")
        public String pattern;
    }
}
