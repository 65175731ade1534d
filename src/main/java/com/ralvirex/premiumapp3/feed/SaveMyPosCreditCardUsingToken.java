package com.ralvirex.premiumapp3.feed;

import android.os.AsyncTask;

import com.mypos.mobilepaymentssdk.StoredCard;
import com.ralvirex.premiumapp3.feeddata.BaseResult;
import com.ralvirex.premiumapp3.utils.Tasks;

/**
 * Keeps a card the myPOS SDK stored (its card token) as a payment method of the user.
 */
public class SaveMyPosCreditCardUsingToken extends Feed<BaseResult> {
    public String cardToken;
    public String cardType;
    public String lastFour;
    public String expiryDate;
    public int userId;
    public String userName;

    /**
     * storedCard must not be null; userId and userName go with the token so the server files the
     * card under that user.
     */
    public static AsyncTask<Void, Void, Tasks.Result<SaveMyPosCreditCardUsingToken>> perform(StoredCard storedCard, int userId, String userName) {
        SaveMyPosCreditCardUsingToken feed = new SaveMyPosCreditCardUsingToken();
        feed.cardToken = storedCard.getCardToken();
        feed.cardType = storedCard.getCardType();
        feed.lastFour = storedCard.getLastFourDigits();
        // expiryDate is passed in the SDK's own form, without parsing or reformatting.
        feed.expiryDate = storedCard.getExpiryDate();
        feed.userId = userId;
        feed.userName = userName;
        return Tasks.execute(feed);
    }
}
