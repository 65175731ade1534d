package com.ralvirex.premiumapp3.feed;

import android.os.AsyncTask;

import com.ralvirex.premiumapp3.feeddata.BaseResult;
import com.ralvirex.premiumapp3.utils.Tasks;

import java.io.InputStream;

/**
 * Has the server mail a password reset to an e-mail address; it refuses when no account has it.
 */
public class SendPasswordEmail extends Feed<BaseResult> {
    public String email;
    public transient boolean isNoAccountWithEmail;

    public static AsyncTask<Void, Void, Tasks.Result<SendPasswordEmail>> perform(String email) {
        SendPasswordEmail feed = new SendPasswordEmail();
        feed.email = email;
        return Tasks.execute(feed);
    }

    @Override
    public boolean read(int code, InputStream in) {
        // isNoAccountWithEmail is set whenever super.read reports no answer, whatever the cause,
        // and the return value is simply its negation.
        isNoAccountWithEmail = !super.read(code, in);
        return !isNoAccountWithEmail;
    }
}
