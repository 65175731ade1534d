package com.ralvirex.premiumapp3.feed;

import android.os.AsyncTask;

import com.ralvirex.premiumapp3.feeddata.BaseResult;
import com.ralvirex.premiumapp3.utils.Tasks;

/**
 * Keeps a card the myPOS SDK stored (its stored-card record, sent as it is) as a payment method
 * of the user.
 */
public class SaveMyPosCreditCardUsingToken extends Feed<BaseResult> {
    public Object storedCard;
    public int userId;
    public String userName;

    public static AsyncTask<Void, Void, Tasks.Result<SaveMyPosCreditCardUsingToken>> perform(Object storedCard, int userId, String userName) {
        SaveMyPosCreditCardUsingToken feed = new SaveMyPosCreditCardUsingToken();
        feed.storedCard = storedCard;
        feed.userId = userId;
        feed.userName = userName;
        return Tasks.execute(feed);
    }
}
