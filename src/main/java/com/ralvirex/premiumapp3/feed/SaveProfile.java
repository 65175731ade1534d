package com.ralvirex.premiumapp3.feed;

import android.os.AsyncTask;

import com.ralvirex.premiumapp3.feeddata.SaveProfileResult;
import com.ralvirex.premiumapp3.utils.Tasks;

/**
 * Saves the signed-in user's name, e-mail address (userName) and telephone. A changed e-mail
 * address or telephone needs the validationToken of its code when the settings ask for one.
 */
public class SaveProfile extends Feed<SaveProfileResult> {
    public String userName;
    public String firstName;
    public String lastName;
    public String telephone;
    public String countryId;
    public String validationToken;

    /**
     * Every field is set from its argument, so each call sends the whole profile, not only what
     * changed.
     */
    public static AsyncTask<Void, Void, Tasks.Result<SaveProfile>> perform(String userName, String firstName, String lastName,
                                                                        String telephone, String countryId, String validationToken) {
        SaveProfile feed = new SaveProfile();
        feed.userName = userName;
        feed.firstName = firstName;
        feed.lastName = lastName;
        feed.telephone = telephone;
        feed.countryId = countryId;
        // validationToken may be null when neither the e-mail address nor the telephone changed,
        // or the settings ask for no code.
        feed.validationToken = validationToken;
        return Tasks.execute(feed);
    }
}
