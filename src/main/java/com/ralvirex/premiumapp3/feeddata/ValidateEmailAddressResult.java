package com.ralvirex.premiumapp3.feeddata;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Whether an account already uses the e-mail address.
 */
public class ValidateEmailAddressResult extends BaseResult
{
    @SerializedName("Content")
    public ValidateEmailAddressContent content;

    public static class ValidateEmailAddressContent implements Serializable
    {
        @SerializedName("UserExists")
        public boolean userExists;
    }
}
