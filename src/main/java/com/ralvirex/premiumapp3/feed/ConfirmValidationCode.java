package com.ralvirex.premiumapp3.feed;

import android.os.AsyncTask;

import com.ralvirex.premiumapp3.feeddata.ConfirmValidationCodeResult;
import com.ralvirex.premiumapp3.utils.Tasks;

import java.io.InputStream;

/**
 * Checks the code sent to the telephone or e-mail address; the answer is a validation token for
 * Register or SaveProfile. A refusal means the code was wrong.
 */
public class ConfirmValidationCode extends Feed<ConfirmValidationCodeResult> {
    public String telephone;
    public String email;
    public String code;
    /**
     * Transient, so it is not sent; it is set from the answer.
     */
    public transient boolean isIncorrectCode;

    /**
     * The code is checked against the telephone and e-mail it was sent to.
     */
    public static AsyncTask<Void, Void, Tasks.Result<ConfirmValidationCode>> perform(String telephone, String email, String code) {
        ConfirmValidationCode feed = new ConfirmValidationCode();
        feed.telephone = telephone;
        feed.email = email;
        feed.code = code;
        return Tasks.execute(feed);
    }

    @Override
    public boolean read(int code, InputStream in) {
        // Any failed read, an HTTP error included, counts as a wrong code.
        isIncorrectCode = !super.read(code, in);
        return !isIncorrectCode;
    }
}
