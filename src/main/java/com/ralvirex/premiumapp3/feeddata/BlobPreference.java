package com.ralvirex.premiumapp3.feeddata;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A setting kept as a file: value is the address it is fetched from, and the file is stored under
 * name. The signature changes whenever the setting does.
 */
public class BlobPreference implements Serializable
{
    @SerializedName("Name")
    public String name;
    @SerializedName("Value")
    public String value;
    /**
     * Compare this with the stored signature to tell whether the file must be fetched again.
     */
    @SerializedName("Signature")
    public long signature;
}
