package com.ralvirex.premiumapp3.feed;

import android.os.AsyncTask;

import com.ralvirex.premiumapp3.feeddata.ValidateEmailAddressResult;
import com.ralvirex.premiumapp3.utils.Tasks;

/**
 * Asks whether an account already uses an e-mail address.
 */
public class ValidateEmailAddress extends Feed<ValidateEmailAddressResult> {
    public String email;

    public static AsyncTask<Void, Void, Tasks.Result<ValidateEmailAddress>> perform(CharSequence email) {
        ValidateEmailAddress feed = new ValidateEmailAddress();
        // Takes a String snapshot, so later edits to a text field's contents do not change what is
        // sent.
        feed.email = email.toString();
        return Tasks.execute(feed);
    }
}
