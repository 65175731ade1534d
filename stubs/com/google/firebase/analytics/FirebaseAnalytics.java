// Stand-in for Firebase Analytics: no analytics servers are reachable, so each event is checked as Firebase
// checks it and written to the log.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public final class FirebaseAnalytics {
    private static final String TAG = "FA";
    private static FirebaseAnalytics instance;

    private FirebaseAnalytics() {
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    /** Names must be 1-40 letters, digits or underscores, start with a letter and not use a reserved prefix. */
    public void logEvent(String name, Bundle params) {
        if (name == null || !name.matches("[A-Za-z][A-Za-z0-9_]{0,39}")
                || name.startsWith("firebase_") || name.startsWith("google_") || name.startsWith("ga_")) {
            Log.e(TAG, "Invalid event name, event not logged: " + name);
            return;
        }
        StringBuilder text = new StringBuilder("Logging event: name=").append(name).append(", params={");
        // Parameters are not checked here; Firebase also limits their count, names and values.
        if (params != null) {
            for (String key : params.keySet()) {
                text.append(key).append('=').append(params.get(key)).append(", ");
            }
        }
        Log.i(TAG, text.append('}').toString());
    }

    public static class Param {
        public static final String CURRENCY = "currency";
        public static final String VALUE = "value";

        protected Param() {
        }
    }
}
