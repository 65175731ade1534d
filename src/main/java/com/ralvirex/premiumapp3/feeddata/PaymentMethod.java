package com.ralvirex.premiumapp3.feeddata;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A way the user pays: type 1 cash, 2 to 4 a card (one type per card gateway), 5 an account,
 * 6 a travel (corporate) account.
 */
public class PaymentMethod implements Serializable
{
    @SerializedName("Id")
    public int id;
    @SerializedName("Type")
    public int type;
    @SerializedName("Name")
    public String name;
    @SerializedName("Description")
    public String description;
    @SerializedName("CreditCardData")
    public CreditCardData creditCardData;

    public int getPaymentMethodId()
    {
        return id;
    }

    public PaymentType getPaymentType()
    {
        // For example, 3 gives CARD, while 0, 7 or any other number gives INVALID.
        switch (type)
        {
            case 1:
                return PaymentType.CASH;
            case 2:
            case 3:
            case 4:
                return PaymentType.CARD;
            case 5:
                return PaymentType.ACCOUNT;
            case 6:
                return PaymentType.TRAVEL_ACCOUNT;
            default:
                return PaymentType.INVALID;
        }
    }

    /** Callers switch on the position: 0 invalid, 1 cash, 2 card, then the described types. */
    public enum PaymentType
    {
        /**
         * prettyName is display text only. The server's number is mapped in getPaymentType, not
         * matched by name.
         */
        INVALID("Invalid"), CASH("Cash"), CARD("Card"), ACCOUNT("Account"), TRAVEL_ACCOUNT("Travel account");

        private final String prettyName;

        PaymentType(String prettyName)
        {
            this.prettyName = prettyName;
        }

        public String getPrettyName()
        {
            return prettyName;
        }

        public boolean isCash()
        {
            return this == CASH;
        }

        public boolean isCard()
        {
            return this == CARD;
        }

        public boolean isAccount()
        {
            // Travel accounts count as accounts too, so test TRAVEL_ACCOUNT first wherever the two
            // must differ.
            return this == ACCOUNT || this == TRAVEL_ACCOUNT;
        }
    }
}
