package com.ralvirex.premiumapp3.feeddata;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The best offer for a journey: a quote (price, whether fixed, the vendor, a promotion's
 * discount, the average wait), or for a booking the offer to confirm; a refusal carries a failure
 * code and reason.
 */
public class SearchBestOfferPappResult extends BaseResult
{
    @SerializedName("Content")
    public SearchBestOfferPappContent content;

    public boolean isError()
    {
        // Missing content counts as an error, so check this before calling the getters below.
        return content == null || content.isError;
    }

    public int getOfferId()
    {
        // Gives 0 when content is missing, and getFailureCode does the same.
        return content == null ? 0 : content.offerId;
    }

    public int getFailureCode()
    {
        return content == null ? 0 : content.failureCode;
    }

    public String getFailureReason()
    {
        return content == null ? null : content.failureReason;
    }

    public String getVendorMessage()
    {
        return content == null ? null : content.vendorMessage;
    }

    /**
     * Price, pre-auth price, currency, the fixed flag and the vendor id all dereference content,
     * so call them only after isError is false.
     */
    public double getPrice()
    {
        return content.price;
    }

    public double getPreAuthPrice()
    {
        return content.preAuthPrice;
    }

    public String getCurrency()
    {
        return content.currency;
    }

    public boolean isFixedPrice()
    {
        return content.isFixedPrice;
    }

    public String getCabExchangeVendorId()
    {
        return content.cabExchangeVendorId;
    }

    public double getPromotionDiscount()
    {
        return content == null ? 0 : content.promotionDiscount;
    }

    public Long getAverageETA()
    {
        // Null when there is no content or no average wait was sent.
        return content == null ? null : content.averageETA;
    }

    public static class SearchBestOfferPappContent implements Serializable
    {
        @SerializedName("OfferId")
        public int offerId;
        @SerializedName("IsError")
        public boolean isError;
        @SerializedName("IsAvailable")
        public boolean isAvailable;
        @SerializedName("FailureCode")
        public int failureCode;
        @SerializedName("FailureReason")
        public String failureReason;
        @SerializedName("VendorMessage")
        public String vendorMessage;
        @SerializedName("Price")
        public double price;
        @SerializedName("PreAuthPrice")
        public double preAuthPrice;
        @SerializedName("Currency")
        public String currency;
        @SerializedName("IsFixedPrice")
        public boolean isFixedPrice;
        @SerializedName("CabExchangeVendorId")
        public String cabExchangeVendorId;
        @SerializedName("PromotionDiscount")
        public double promotionDiscount;
        @SerializedName("AverageETA")
        public Long averageETA;
    }
}
