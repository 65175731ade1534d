package com.ralvirex.premiumapp3.feeddata;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One of the user's payment methods, with whether it is the default and may be used now.
 */
public class GetPaymentMethodsContent implements Serializable
{
    @SerializedName("PaymentMethod")
    public PaymentMethod paymentMethod;
    @SerializedName("IsDefault")
    public boolean isDefault;
    @SerializedName("IsInUse")
    public boolean isInUse;

    /** The placeholder when no usable method is chosen. */
    public static GetPaymentMethodsContent getInvalidPaymentMethod()
    {
        // Its PaymentMethod has type 0, so getPaymentType gives INVALID and isValid is false.
        GetPaymentMethodsContent content = new GetPaymentMethodsContent();
        content.paymentMethod = new PaymentMethod();
        return content;
    }

    /**
     * These getters read paymentMethod directly, so it must not be null.
     */
    public int getPaymentMethodId()
    {
        return paymentMethod.id;
    }

    public int getPaymentMethodType()
    {
        return paymentMethod.type;
    }

    public PaymentMethod.PaymentType getPaymentType()
    {
        return paymentMethod.getPaymentType();
    }

    public String getPaymentName()
    {
        return paymentMethod.name;
    }

    public String getDescription()
    {
        return paymentMethod.description;
    }

    public CreditCardData getCreditCardData()
    {
        return paymentMethod.creditCardData;
    }

    public CreditCardData.PaymentMethod getCreditCardPaymentMethod()
    {
        return paymentMethod.creditCardData == null ? null : paymentMethod.creditCardData.paymentMethod;
    }

    public boolean isValid()
    {
        return getPaymentType() != PaymentMethod.PaymentType.INVALID;
    }

    public boolean isAccount()
    {
        // True for travel accounts as well.
        return getPaymentType().isAccount();
    }

    public boolean isTravelAccount()
    {
        return getPaymentType() == PaymentMethod.PaymentType.TRAVEL_ACCOUNT;
    }

    public boolean isCardPaymentType()
    {
        return getPaymentType().isCard();
    }

    public int getCV2Length()
    {
        // Gives 3 digits when there is no card data, otherwise the card type's own length.
        return paymentMethod.creditCardData == null ? 3 : paymentMethod.creditCardData.getCreditCardDataCardType().getCv2Length();
    }
}
