package com.ralvirex.premiumapp3.feed;

import android.os.AsyncTask;

import com.ralvirex.premiumapp3.feeddata.GetPasswordValidationRegexResult;
import com.ralvirex.premiumapp3.utils.Tasks;

/**
 * Fetches the password rule, for the account of an e-mail address or, with none (kept as ""),
 * the signed-in one.
 */
public class GetPasswordValidationRegex extends Feed<GetPasswordValidationRegexResult> {
    public String email;

    public static AsyncTask<Void, Void, Tasks.Result<GetPasswordValidationRegex>> perform(CharSequence email) {
        GetPasswordValidationRegex feed = new GetPasswordValidationRegex();
        // toString takes a snapshot of text that may still change, such as an edit field's; null
        // never reaches the field.
        feed.email = email == null ? "" : email.toString();
        return Tasks.execute(feed);
    }
}
