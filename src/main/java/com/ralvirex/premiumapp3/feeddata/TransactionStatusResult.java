package com.ralvirex.premiumapp3.feeddata;

import com.google.gson.annotations.SerializedName;

/**
 * Where a booking's card authorisation stands.
 */
public class TransactionStatusResult extends BaseResult
{
    /**
     * Gson leaves this null when Content is missing or holds a name that is not one of the
     * constants.
     */
    @SerializedName("Content")
    public CreditCardTransactionStatus content;

    public enum CreditCardTransactionStatus
    {
        PENDING, ACCEPTED, DECLINED
    }
}
