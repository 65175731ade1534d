package com.ralvirex.premiumapp3.feed;

import android.os.AsyncTask;

import com.ralvirex.premiumapp3.feeddata.ChangePasswordResult;
import com.ralvirex.premiumapp3.utils.Tasks;

/**
 * Sets the signed-in user's password: password is the MD5 of plainPassword, which the server
 * checks against its password rule.
 */
public class ChangePassword extends Feed<ChangePasswordResult> {
    public String password;
    public String plainPassword;

    /**
     * Callers pass both the MD5 hash and the plain text; the server checks its rule on
     * plainPassword.
     */
    public static AsyncTask<Void, Void, Tasks.Result<ChangePassword>> perform(String password, String plainPassword) {
        ChangePassword feed = new ChangePassword();
        feed.password = password;
        feed.plainPassword = plainPassword;
        return Tasks.execute(feed);
    }
}
