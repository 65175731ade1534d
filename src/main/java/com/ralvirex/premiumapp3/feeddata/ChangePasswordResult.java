/*
 * Holds a password change response whose Content is one boolean, stored in content.
 */
package com.ralvirex.premiumapp3.feeddata;

import com.google.gson.annotations.SerializedName;

public class ChangePasswordResult extends BaseResult
{
    @SerializedName("Content")
    public boolean content;
}
