package com.ralvirex.premiumapp3.feed;

import android.os.AsyncTask;

import com.ralvirex.premiumapp3.feeddata.AppPreferencesResult;
import com.ralvirex.premiumapp3.utils.Tasks;

/**
 * Fetches the settings changed since lastModified (the LAST_MODIFIED of the last answer).
 */
public class AppPreferences extends Feed<AppPreferencesResult> {
    public String lastModified;

    /**
     * Pass the LAST_MODIFIED of the previous answer so that only settings changed since then come
     * back.
     */
    public static AsyncTask<Void, Void, Tasks.Result<AppPreferences>> perform(String lastModified) {
        AppPreferences feed = new AppPreferences();
        feed.lastModified = lastModified;
        return Tasks.execute(feed);
    }
}
