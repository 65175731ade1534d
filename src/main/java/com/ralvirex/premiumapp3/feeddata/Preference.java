package com.ralvirex.premiumapp3.feeddata;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One setting: its name, its value and how to read the value ("Boolean", "String", "Object",
 * "List", "Colour", "Image", "Int", "Float" or "Blob").
 */
public class Preference implements Serializable
{
    @SerializedName("Name")
    public String name;
    /**
     * Gson fills this with a String, Double, Boolean, list or map, so an Int of 3 arrives as 3.0.
     */
    @SerializedName("Value")
    public Object value;
    @SerializedName("ValueType")
    public String valueType;
}
