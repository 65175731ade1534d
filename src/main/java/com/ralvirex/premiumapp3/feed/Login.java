package com.ralvirex.premiumapp3.feed;

import android.os.AsyncTask;

import com.ralvirex.premiumapp3.feeddata.LoginResult;
import com.ralvirex.premiumapp3.utils.Tasks;

/**
 * Signs in with the e-mail address and the MD5 of the password; the server also checks the
 * client's version. isAutoSignIn tells a sign-in with remembered credentials.
 */
public class Login extends Feed<LoginResult> {
    public String userName;
    public String password;
    public boolean isAutoSignIn;

    public static AsyncTask<Void, Void, Tasks.Result<Login>> perform(String userName, String password, boolean isAutoSignIn) {
        Login feed = new Login();
        feed.userName = userName;
        // password must already be the MD5 digest; nothing here hashes it.
        feed.password = password;
        feed.isAutoSignIn = isAutoSignIn;
        return Tasks.execute(feed);
    }

    /**
     * Returning true marks the answer of this feed as opening a new session.
     */
    @Override
    public boolean startsSession() {
        return true;
    }
}
