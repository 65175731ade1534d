package com.ralvirex.premiumapp3.feeddata;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * The user's payment methods.
 */
public class GetPaymentMethodsResult extends BaseResult
{
    /**
     * Null when the answer carries no Content, so check before iterating.
     */
    @SerializedName("Content")
    public ArrayList<GetPaymentMethodsContent> content;
}
