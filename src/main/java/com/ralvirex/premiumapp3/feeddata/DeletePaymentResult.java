/*
 * Holds a response to deleting a payment method; Content is read as a PaymentMethod.
 */
package com.ralvirex.premiumapp3.feeddata;

import com.google.gson.annotations.SerializedName;

public class DeletePaymentResult extends BaseResult
{
    @SerializedName("Content")
    public PaymentMethod content;
}
