// Stand-in for the Bugsee bug reporter SDK (not served): keeps the session's attributes and e-mail and writes
// events and log lines, with them, to the log.
package com.bugsee.library;

import android.util.Log;

import java.util.LinkedHashMap;
import java.util.Map;

public final class Bugsee {
    private static final String TAG = "Bugsee";
    private static final Map<String, Object> attributes = new LinkedHashMap<>();
    private static String email;

    private Bugsee() {
    }

    public static synchronized void setAttribute(String key, Object value) {
        attributes.put(key, value);
    }

    public static synchronized void clearAllAttributes() {
        attributes.clear();
    }

    public static synchronized void setEmail(String value) {
        email = value;
    }

    public static synchronized void event(String name, Map<String, Object> parameters) {
        Log.i(TAG, "event " + name + " " + parameters + " (user " + email + ", attributes " + attributes + ")");
    }

    public static void log(String message) {
        Log.i(TAG, message);
    }
}
