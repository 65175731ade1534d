package com.ralvirex.premiumapp3.feed;

import android.os.AsyncTask;

import com.ralvirex.premiumapp3.feeddata.BaseResult;
import com.ralvirex.premiumapp3.utils.Tasks;

/**
 * Stops push messages to this device and ends the session (sign-out).
 */
public class UnRegisterDeviceForToken extends Feed<BaseResult> {
    public String deviceToken;

    /**
     * Takes the same token that RegisterDeviceForToken sent, so the server can find which
     * registration to drop.
     */
    public static AsyncTask<Void, Void, Tasks.Result<UnRegisterDeviceForToken>> perform(String deviceToken) {
        UnRegisterDeviceForToken feed = new UnRegisterDeviceForToken();
        feed.deviceToken = deviceToken;
        return Tasks.execute(feed);
    }
}
