package com.ralvirex.premiumapp3.feeddata;

import com.google.gson.annotations.SerializedName;

/**
 * A refused profile change is a warning when the e-mail address or telephone is another's.
 */
public class SaveProfileResult extends BaseResult
{
    /**
     * False for other refusals. Gson also leaves it false when it is absent.
     */
    @SerializedName("IsWarning")
    public boolean isWarning;
}
