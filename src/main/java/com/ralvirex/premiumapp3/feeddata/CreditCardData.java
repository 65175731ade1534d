/*
 * Holds a stored card summary as Gson reads it: the last four digits, a numeric card type and an
 * expiry string. The card type number indexes CardTypes, which also gives the CV2 length. The
 * expiry string is parsed into a Calendar on request. Inside this class the nested PaymentMethod
 * shadows the package type of that name, so the paymentMethod field holds the 0/1/2 enum below.
 */
package com.ralvirex.premiumapp3.feeddata;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.Objects;

public class CreditCardData implements Serializable
{
    /**
     * Parses expiry strings with the pattern yyyy-MM-dd HH:mm in the English locale; one instance
     * is shared by every CreditCardData.
     */
    private static final SimpleDateFormat DATE_PARSER = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ENGLISH);

    @SerializedName("CreditCardLastFour")
    public String creditCardLastFour;
    @SerializedName("CreditCardType")
    public int creditCardType;
    @SerializedName("ExpiryDate")
    public String expiryDate;

    @SerializedName("PaymentMethod")
    public PaymentMethod paymentMethod;

    /**
     * Order matters because getCreditCardDataCardType indexes by ordinal: NONE is 0, MASTERCARD 1,
     * VISA 2, AMEX 3, and so on.
     */
    public enum CardTypes
    {
        NONE(0),
        MASTERCARD(3),
        VISA(3),
        AMEX(4),
        DISCOVER(3),
        MAESTRO(3),
        DINERS_CLUB(3);

        private final int cv2Length;

        CardTypes(int cv2Length)
        {
            this.cv2Length = cv2Length;
        }

        public int getCv2Length()
        {
            return cv2Length;
        }
    }

    public enum PaymentMethod
    {
        @SerializedName("0")
        Deferred,
        @SerializedName("1")
        PayOnBooking,
        @SerializedName("2")
        PayOnComplete
    }

    @Override
    public boolean equals(Object o)
    {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        CreditCardData that = (CreditCardData) o;
        // paymentMethod is left out here, as it is in hashCode.
        return creditCardType == that.creditCardType &&
               Objects.equals(creditCardLastFour, that.creditCardLastFour) &&
               Objects.equals(expiryDate, that.expiryDate);
    }

    /**
     * An index outside 0 to 6, including a negative one, throws inside the try and gives NONE. For
     * example, 3 gives AMEX and 9 gives NONE.
     */
    public CardTypes getCreditCardDataCardType()
    {
        CardTypes selectedCardType;

        try
        {
            selectedCardType = CardTypes.values()[creditCardType];
        }
        catch (Exception e)
        {
            selectedCardType = CardTypes.NONE;
        }
        return selectedCardType;

    }

    /**
     * Starts from the current time and keeps it when expiryDate is null or does not fit the
     * parser's pattern, so the result is never null.
     */
    public Calendar getCreditCardExpiryDate()
    {
        Calendar expiryDateForCard = java.util.Calendar.getInstance();

        try
        {
            expiryDateForCard.setTime(DATE_PARSER.parse(this.expiryDate));
        }
        catch (Exception pe)
        {
        }
        return expiryDateForCard;
    }

    @Override
    public int hashCode()
    {
        return Objects.hash(creditCardLastFour, creditCardType, expiryDate);
    }
}
