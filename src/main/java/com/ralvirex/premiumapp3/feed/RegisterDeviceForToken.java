package com.ralvirex.premiumapp3.feed;

import android.os.AsyncTask;

import com.ralvirex.premiumapp3.feeddata.BaseResult;
import com.ralvirex.premiumapp3.utils.Tasks;

/**
 * Registers this device's push token for the signed-in user's booking events.
 */
public class RegisterDeviceForToken extends Feed<BaseResult> {
    public String deviceToken;

    /**
     * The token is sent as given; a null token is not checked here.
     */
    public static AsyncTask<Void, Void, Tasks.Result<RegisterDeviceForToken>> perform(String deviceToken) {
        RegisterDeviceForToken feed = new RegisterDeviceForToken();
        feed.deviceToken = deviceToken;
        return Tasks.execute(feed);
    }
}
