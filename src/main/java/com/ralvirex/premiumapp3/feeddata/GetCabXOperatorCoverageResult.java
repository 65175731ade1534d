package com.ralvirex.premiumapp3.feeddata;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The operators' coverage circles.
 */
public class GetCabXOperatorCoverageResult extends BaseResult
{
    /**
     * Null when the answer carries no Content, so check before iterating.
     */
    @SerializedName("Content")
    public List<CabXCoverageElement> content;
}
