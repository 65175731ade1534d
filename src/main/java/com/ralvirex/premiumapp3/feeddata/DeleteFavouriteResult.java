/*
 * Holds a response to deleting a favourite; Content is the id as a nullable Long.
 */
package com.ralvirex.premiumapp3.feeddata;

import com.google.gson.annotations.SerializedName;

public class DeleteFavouriteResult extends BaseResult
{
    @SerializedName("Content")
    public Long favouriteId;
}
