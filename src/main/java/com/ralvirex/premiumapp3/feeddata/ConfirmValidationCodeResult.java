/*
 * Holds a response to confirming a validation code; Content arrives as a plain string.
 */
package com.ralvirex.premiumapp3.feeddata;

import com.google.gson.annotations.SerializedName;

public class ConfirmValidationCodeResult extends BaseResult
{
    @SerializedName("Content")
    public String content;
}
