package com.ralvirex.premiumapp3.feed;

import android.os.AsyncTask;

import com.ralvirex.premiumapp3.feeddata.RegisterResult;
import com.ralvirex.premiumapp3.utils.Tasks;

/**
 * Opens an account and signs it in. password is the MD5 of plainPassword, which the server
 * checks against its password rule; validationToken proves the telephone or e-mail code (null
 * when none was asked for).
 */
public class Register extends Feed<RegisterResult> {
    public String fullName;
    public String userName;
    public String plainPassword;
    public String password;
    public String telephone;
    public String countryId;
    public String validationToken;

    public static AsyncTask<Void, Void, Tasks.Result<Register>> perform(String fullName, String userName, String plainPassword, String password,
                                                                     String telephone, String countryId, String validationToken) {
        Register feed = new Register();
        feed.fullName = fullName;
        feed.userName = userName;
        // Both the plain password, for the server's rule check, and its MD5 are sent; nothing here
        // derives one from the other.
        feed.plainPassword = plainPassword;
        feed.password = password;
        feed.telephone = telephone;
        feed.countryId = countryId;
        feed.validationToken = validationToken;
        return Tasks.execute(feed);
    }

    /**
     * Like Login, a successful answer opens a session, so the new account is signed in at once.
     */
    @Override
    public boolean startsSession() {
        return true;
    }
}
