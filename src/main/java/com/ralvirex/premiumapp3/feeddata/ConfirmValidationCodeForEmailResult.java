/*
 * Holds a response to confirming an email validation code; Content arrives as a plain string.
 */
package com.ralvirex.premiumapp3.feeddata;

import com.google.gson.annotations.SerializedName;

public class ConfirmValidationCodeForEmailResult extends BaseResult
{
    @SerializedName("Content")
    public String content;
}
