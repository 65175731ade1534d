package com.ralvirex.premiumapp3.feed;

import android.os.AsyncTask;

import com.ralvirex.premiumapp3.feeddata.BaseResult;
import com.ralvirex.premiumapp3.utils.Tasks;

/**
 * Has the server send a validation code by SMS to the telephone, or else by e-mail.
 */
public class SendValidationCode extends Feed<BaseResult> {
    public String telephone;
    public String email;

    /**
     * Either may be null; both are sent as given, and the server chooses which to use.
     */
    public static AsyncTask<Void, Void, Tasks.Result<SendValidationCode>> perform(String telephone, String email) {
        SendValidationCode feed = new SendValidationCode();
        feed.telephone = telephone;
        feed.email = email;
        return Tasks.execute(feed);
    }
}
