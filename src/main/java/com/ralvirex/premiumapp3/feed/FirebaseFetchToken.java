package com.ralvirex.premiumapp3.feed;

import com.google.firebase.messaging.FirebaseMessaging;
import com.ralvirex.premiumapp3.utils.Tasks;

import app.events.EventBus;

/**
 * Fetches this device's push token from Firebase messaging, to register it (register) or to
 * unregister it at sign-out; posted when the token is in (deviceToken null if it could not be
 * had).
 */
public class FirebaseFetchToken {
    public Tasks.State state;
    public boolean register;
    public String deviceToken;

    public static void perform(boolean register) {
        final FirebaseFetchToken feed = new FirebaseFetchToken();
        feed.register = register;
        // getResult is read only on success, because it throws for a failed task.
        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(task -> {
            feed.state = task.isSuccessful() ? Tasks.State.SUCCESS : Tasks.State.ERROR;
            feed.deviceToken = task.isSuccessful() ? task.getResult() : null;
            // Posted in both cases, so subscribers see failures too.
            EventBus.post(feed);
        });
    }
}
