// Stand-in for Firebase Cloud Messaging's FirebaseMessagingService: the base of the app's push service. With no
// Firebase transport, a run (a test or the launcher) hands it messages and tokens through deliverMessage and
// deliverNewToken, which build the app's service named in the manifest (action
// com.google.firebase.MESSAGING_EVENT) and call it on a background thread, as Firebase does.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.IBinder;

import java.util.List;

public class FirebaseMessagingService extends Service {
    private static final String ACTION_MESSAGING_EVENT = "com.google.firebase.MESSAGING_EVENT";

    public void onMessageReceived(RemoteMessage message) {
    }

    public void onNewToken(String token) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /** Delivers a message to the app's messaging service; false when the manifest declares none. */
    public static boolean deliverMessage(Context context, RemoteMessage message) {
        return deliver(context, service -> service.onMessageReceived(message));
    }

    /** Hands the current registration token to the app's messaging service as a new token. */
    public static boolean deliverNewToken(Context context) {
        String token = FirebaseMessaging.getInstance().currentToken();
        return deliver(context, service -> service.onNewToken(token));
    }

    private interface Call {
        void on(FirebaseMessagingService service);
    }

    private static boolean deliver(Context context, Call call) {
        Intent intent = new Intent(ACTION_MESSAGING_EVENT).setPackage(context.getPackageName());
        List<ResolveInfo> services = context.getPackageManager().queryIntentServices(intent, 0);
        if (services.isEmpty()) {
            return false;
        }
        final FirebaseMessagingService service;
        try {
            service = (FirebaseMessagingService) Class.forName(services.get(0).serviceInfo.name)
                    .getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot create " + services.get(0).serviceInfo.name, e);
        }
        service.attachBaseContext(context.getApplicationContext());
        service.onCreate();
        Thread worker = new Thread(() -> call.on(service), "Firebase-Messaging-Intent-Handle");
        worker.start();
        try {
            // The caller waits for the handler to finish, so its effects are visible once delivery
            // returns.
            worker.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        service.onDestroy();
        return true;
    }
}
