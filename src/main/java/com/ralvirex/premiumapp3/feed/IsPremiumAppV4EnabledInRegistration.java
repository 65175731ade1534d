package com.ralvirex.premiumapp3.feed;

import android.os.AsyncTask;

import com.ralvirex.premiumapp3.feeddata.ContentResult;
import com.ralvirex.premiumapp3.utils.Tasks;

import java.io.InputStream;

/**
 * Asks whether the operator has this app enabled; without a yes the app stays disabled.
 */
public class IsPremiumAppV4EnabledInRegistration extends Feed<ContentResult<Boolean>> {
    public transient boolean isEnabled;

    public static AsyncTask<Void, Void, Tasks.Result<IsPremiumAppV4EnabledInRegistration>> perform() {
        return Tasks.execute(new IsPremiumAppV4EnabledInRegistration());
    }

    @Override
    public boolean read(int code, InputStream in) {
        boolean answered = super.read(code, in);
        // Only an answer whose content is exactly true enables; no answer, false or a missing
        // value all leave it false.
        isEnabled = answered && Boolean.TRUE.equals(payload.content);
        return answered;
    }
}
