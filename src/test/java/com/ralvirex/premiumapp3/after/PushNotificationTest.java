package com.ralvirex.premiumapp3.after;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import app.address.RateBookingFragment;
import com.caronaapp.rs.R;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.ralvirex.premiumapp3.services.ProfileController;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

public class PushNotificationTest extends AfterHost {
    private Notification push(String eventType, int bookingId, String parameters) {
        Application app = RuntimeEnvironment.getApplication();
        // Without this permission the app posts no notification.
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        Map<String, String> data = new HashMap<>();
        data.put("event_type", eventType);
        data.put("booking_id", String.valueOf(bookingId));
        data.put("parameters", parameters);
        // The message carries data only, no notification payload, so the app builds the
        // notification itself.
        FirebaseMessagingService.deliverMessage(app, new RemoteMessage.Builder("device").setData(data).build());
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // This reads notification id 1, which is null when nothing was posted.
        return shadowOf(notifications).getNotification(1);
    }

    @Test
    public void aCompletedJourneysNotificationOpensItsRating() throws Exception {
        instantJourneys();
        int booking = book(null);
        Notification notification = push("6", booking, "[\"\", \"\", \"\", \"true\"]");
        check(notification != null && shadowOf(notification).getContentTitle().toString()
                .equals(RuntimeEnvironment.getApplication().getString(R.string.notification_booking_completed_title)), "the notification");
        // The sign-in is remembered so the app opened from the notification signs in by itself.
        rememberSignIn();
        // The first action's saved intent starts the app, as tapping it would.
        launch(shadowOf(notification.actions[0].actionIntent).getSavedIntent());
        waitForScreen(RateBookingFragment.class, 30);
    }

    @Test
    public void theCarsArrivalIsAnnouncedWithTheCar() {
        Notification notification = push("2", 1004, "[\"LB19 XCA\", \"Toyota\", \"Prius\", \"Silver\"]");
        // The parameters arrive as plate, make, model and colour, and the text lists colour, make,
        // model and plate.
        check(shadowOf(notification).getContentText().toString().contains("Silver, Toyota, Prius, LB19 XCA"), "the car");
    }

    @Test
    public void aPushWhileTheAppRunsFetchesTheEventsAtOnce() {
        int booking = bookTomorrow();
        home();
        // A non-zero lastEventUpdate shows a poll has run. The cancellation comes after it, so
        // only a new fetch can see it.
        waitUntil("the first poll", 20, () -> ProfileController.INSTANCE.getProfile().lastEventUpdate > 0);
        cancelElsewhere(booking);
        // While the app runs the push posts nothing and triggers a fetch instead.
        check(push("4", booking, "[]") == null, "no notification of its own");
        check(toastMessage().equals(activity.getString(R.string.event_booking_cancelled_msg)), "the polled cancellation");
    }
}
