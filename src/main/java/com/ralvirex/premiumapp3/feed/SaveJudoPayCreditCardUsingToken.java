package com.ralvirex.premiumapp3.feed;

import android.os.AsyncTask;

import com.lanvatra.android.api.model.response.Receipt;
import com.ralvirex.premiumapp3.feeddata.BaseResult;
import com.ralvirex.premiumapp3.utils.Tasks;

/**
 * Keeps a card the card gateway SDK registered (its receipt's card token) as a payment method.
 */
public class SaveJudoPayCreditCardUsingToken extends Feed<BaseResult> {
    public String cardToken;
    public String lastFour;
    public String endDate;
    public String network;
    public String consumerToken;

    public static AsyncTask<Void, Void, Tasks.Result<SaveJudoPayCreditCardUsingToken>> perform(Receipt receipt) {
        SaveJudoPayCreditCardUsingToken feed = new SaveJudoPayCreditCardUsingToken();
        // The receipt must carry card details; they are read without a null check, unlike the
        // consumer.
        feed.cardToken = receipt.getCardDetails().getToken();
        feed.lastFour = receipt.getCardDetails().getLastFour();
        feed.endDate = receipt.getCardDetails().getEndDate();
        feed.network = receipt.getCardDetails().getNetwork();
        // A receipt without a consumer sends a null consumerToken instead of failing.
        feed.consumerToken = receipt.getConsumer() == null ? null : receipt.getConsumer().getConsumerToken();
        return Tasks.execute(feed);
    }
}
