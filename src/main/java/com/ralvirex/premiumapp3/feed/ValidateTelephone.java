package com.ralvirex.premiumapp3.feed;

import android.os.AsyncTask;

import com.ralvirex.premiumapp3.feeddata.ValidateTelephoneResult;
import com.ralvirex.premiumapp3.utils.Tasks;

/**
 * Asks whether a telephone number (with its dial code) already belongs to an account.
 */
public class ValidateTelephone extends Feed<ValidateTelephoneResult> {
    public String telephone;

    /**
     * Pass the number together with its dial code, because the server checks the whole string.
     */
    public static AsyncTask<Void, Void, Tasks.Result<ValidateTelephone>> perform(String telephone) {
        ValidateTelephone feed = new ValidateTelephone();
        feed.telephone = telephone;
        return Tasks.execute(feed);
    }
}
