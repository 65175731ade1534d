package com.ralvirex.premiumapp3.feeddata;

import com.google.gson.annotations.SerializedName;

/**
 * Content is true when the number already belongs to an account.
 */
public class ValidateTelephoneResult extends BaseResult
{
    @SerializedName("Content")
    public Boolean content;
}
