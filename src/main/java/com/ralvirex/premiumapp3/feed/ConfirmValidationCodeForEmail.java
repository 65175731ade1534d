package com.ralvirex.premiumapp3.feed;

import android.os.AsyncTask;

import com.ralvirex.premiumapp3.feeddata.ConfirmValidationCodeForEmailResult;
import com.ralvirex.premiumapp3.utils.Tasks;

import java.io.InputStream;

/**
 * Checks the code sent by SMS to a telephone; the answer is the e-mail address of its account.
 * A refusal means the code was wrong.
 */
public class ConfirmValidationCodeForEmail extends Feed<ConfirmValidationCodeForEmailResult> {
    public String telephone;
    public String code;
    /**
     * Transient, so it is never sent; it is filled in from the answer.
     */
    public transient boolean isIncorrectCode;

    public static AsyncTask<Void, Void, Tasks.Result<ConfirmValidationCodeForEmail>> perform(String telephone, String code) {
        ConfirmValidationCodeForEmail feed = new ConfirmValidationCodeForEmail();
        feed.telephone = telephone;
        feed.code = code;
        return Tasks.execute(feed);
    }

    @Override
    public boolean read(int code, InputStream in) {
        // Any failed read, an HTTP error status included, is reported as a wrong code.
        isIncorrectCode = !super.read(code, in);
        return !isIncorrectCode;
    }
}
