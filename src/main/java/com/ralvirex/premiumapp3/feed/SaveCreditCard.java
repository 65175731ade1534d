package com.ralvirex.premiumapp3.feed;

import android.os.AsyncTask;

import com.ralvirex.premiumapp3.feeddata.SaveCreditCardResult;
import com.ralvirex.premiumapp3.services.data.CustomCreditCardData;
import com.ralvirex.premiumapp3.utils.Tasks;

/**
 * Sends a card the user typed in to the server, which registers it with its card gateway and
 * keeps it as a payment method.
 */
public class SaveCreditCard extends Feed<SaveCreditCardResult> {
    /**
     * The whole typed-in card goes out with the request, so this feed carries card data until the
     * task ends.
     */
    public CustomCreditCardData creditCard;

    public static AsyncTask<Void, Void, Tasks.Result<SaveCreditCard>> perform(CustomCreditCardData creditCard) {
        SaveCreditCard feed = new SaveCreditCard();
        feed.creditCard = creditCard;
        return Tasks.execute(feed);
    }
}
