/*
 * Turns Firebase push messages into booking notifications. When the app's services are ready, a
 * message only triggers an event fetch. Otherwise sendNotification builds a notification from the
 * data payload: an event type, a booking id and a JSON list of string parameters whose positions
 * are given by the two nested enums. It picks a title and text for each event type, can add a Rate
 * Journey action, and posts the result on a high-importance channel under id 1.
 */
package com.ralvirex.premiumapp3.receivers;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;

import com.ralvirex.premiumapp3.ApplicationInstance;
import com.ralvirex.premiumapp3.feed.RegisterDeviceForToken;
import com.ralvirex.premiumapp3.feeddata.AppEventType;
import com.ralvirex.premiumapp3.services.EventController;
import com.ralvirex.premiumapp3.services.ServiceController;
import com.ralvirex.premiumapp3.services.SettingsController;
import com.ralvirex.premiumapp3.services.data.TranslatedSettings;
import com.ralvirex.premiumapp3.ui.activities.MainActivity;
import com.ralvirex.premiumapp3.utils.Tasks;
import com.ralvirex.premiumapp3.utils.Utility;
import com.caronaapp.rs.R;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;
import java.util.Map;

import androidx.core.app.NotificationChannelCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

public class FirebaseMsgService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        ApplicationInstance.log("Notifications: Message Received");
        try {
            // With services ready, the app fetches events itself and no system notification is
            // built; otherwise the settings' notification icon choice decides between the taxi and
            // car drawables.
            if (ServiceController.INSTANCE.getServicesReady())
                EventController.fetchEvents();
            else
                sendNotification(remoteMessage.getData(), this, SettingsController.settings.getTranslatedSettings().notificationIcon == TranslatedSettings.NotificationIcon.Taxi);
        } catch (Exception ex) {
            // Failures are ignored so the service doesn't crash
        }
    }

    /**
     * Only registers the new token when Tasks.isReady(); otherwise this method does nothing with
     * the token.
     */
    @Override
    public void onNewToken(String token) {
        // Register this device for notifications with the new token
        if (Tasks.isReady())
            RegisterDeviceForToken.perform(token);
    }

    @SuppressWarnings(value = {"unchecked"})
    public void sendNotification(Map<String, String> data, Context context, boolean isTaxi) {
        // Both stay 0 when their keys are absent; a non-numeric value makes parseInt throw, which
        // ends up in onMessageReceived's catch and no notification is shown.
        int eventType = 0;
        int bookingId = 0;

        if (data.containsKey("event_type"))
            eventType = Integer.parseInt(data.get("event_type"));

        if (data.containsKey("booking_id"))
            bookingId = Integer.parseInt(data.get("booking_id"));

        // The "parameters" value is a JSON array of strings read by position, e.g.
        // ["AB12CDE","Ford","Focus","Blue"] for Arrived, which is registration, make, model,
        // colour by VehicleArrivedPositions ordinals.
        List<String> messageParameters = new Gson().fromJson(data.get("parameters"), new TypeToken<List<String>>() {
        }.getType());

        String title = "";
        String description = "";
        NotificationCompat.Action rateAction = null;

        Resources resources = context.getResources();

        // Only non-negative types are mapped; any type that falls into the switch's default
        // returns without posting anything.
        if (eventType >= 0) {
            switch (AppEventType.getEventType(eventType)) {
                case Completed:
                    title = resources.getString(R.string.notification_booking_completed_title);

                    // If the booking shouldn't be rated, leave out the Rate Journey button
                    if ("false".equalsIgnoreCase(messageParameters.get(3))) {
                        // Parameter index 3 is the rate flag; any value other than a
                        // case-insensitive "false" gets the rate button.
                        description = resources.getString(R.string.notification_booking_completed_info_no_rate);
                        rateAction = null;
                    } else {
                        description = resources.getString(R.string.notification_booking_completed_info);

                        // The action "event_rate_booking" makes this intent differ from the plain
                        // content intent below, so both can use request code 0 without being
                        // merged into one PendingIntent.
                        Intent resultIntent = new Intent(context, MainActivity.class);
                        resultIntent.setAction("event_rate_booking");
                        resultIntent.putExtra("booking_id", Integer.valueOf(bookingId));
                        PendingIntent resultPendingIntent = PendingIntent.getActivity(context, 0, resultIntent,
                                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

                        rateAction = new NotificationCompat.Action(0, resources.getString(R.string.rate_journey), resultPendingIntent);
                    }
                    ApplicationInstance.log("Notifications: Booking Completed");
                    break;
                case Arrived:
                    title = resources.getString(R.string.notification_booking_vehicle_arrived_title);

                    String registration = "";
                    String make = "";
                    String model = "";
                    String color = "";

                    // Colour (index 3) is read first, so any list shorter than four entries throws
                    // at once and leaves all four values empty; a null list is caught the same
                    // way.
                    try {
                        color = messageParameters.get(VehicleArrivedPositions.COLOUR.ordinal());
                        make = messageParameters.get(VehicleArrivedPositions.MAKE.ordinal());
                        model = messageParameters.get(VehicleArrivedPositions.MODEL.ordinal());
                        registration = messageParameters.get(VehicleArrivedPositions.REGISTRATION.ordinal());
                    } catch (Exception e) {
                        // Missing parameters stay empty
                    }

                    // Each part gets ", " only when it is non-empty and some later part is
                    // non-empty. For example, colour "Blue", make "", model "Focus" and
                    // registration "" give "Blue, ", "", "Focus", "".
                    description = resources.getString(R.string.notification_booking_vehicle_arrived_info,
                            (!Utility.isNullOrEmpty(color) && (!Utility.isNullOrEmpty(make) || !Utility.isNullOrEmpty(model) || !Utility.isNullOrEmpty(registration)))
                                    ? color + ", " : color,
                            (!Utility.isNullOrEmpty(make) && (!Utility.isNullOrEmpty(model) || !Utility.isNullOrEmpty(registration)))
                                    ? make + ", " : make,
                            (!Utility.isNullOrEmpty(model) && !Utility.isNullOrEmpty(registration))
                                    ? model + ", " : model,
                            registration);

                    ApplicationInstance.log("Notifications: Arrived");
                    break;
                // Both event types share the same cancelled wording.
                case Cancelled:
                case NoFare:
                    title = resources.getString(R.string.notification_booking_cancelled_title);
                    description = resources.getString(R.string.notification_booking_cancelled_info);
                    ApplicationInstance.log("Notifications: Booking Cancelled");
                    break;
                case Accepted:
                    title = resources.getString(R.string.notification_booking_confirmed_title);
                    description = resources.getString(R.string.notification_booking_confirmed_info);
                    ApplicationInstance.log("Notifications: Booking Confirmed");
                    break;
                case PickedUp:
                    // A passenger-on-board notice is only shown when the first parameter (STAGE)
                    // is "1"; an empty list or any other stage returns without a notification.
                    if (!messageParameters.isEmpty() && "1".equals(messageParameters.get(PassengerOnBoardPositions.STAGE.ordinal()))) {
                        title = resources.getString(R.string.notification_booking_passenger_on_board_title);
                        description = resources.getString(R.string.notification_booking_passenger_on_board_info);
                    } else {
                        return;
                    }
                    ApplicationInstance.log("Notifications: POB");
                    break;
                case Received:
                    title = resources.getString(R.string.notification_booking_dispatched_title);
                    description = resources.getString(R.string.notification_booking_dispatched_info);
                    ApplicationInstance.log("Notifications: Dispatched");
                    break;
                default:
                    return;
            }

            // Carries the booking id (0 when none was sent) into MainActivity when the
            // notification body is tapped.
            final Bundle bundle = new Bundle();
            bundle.putSerializable("booking_id", bookingId);

            final String notificationChannelId = Utility.notificationChannelId;
            final NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);
            // The channel must exist before a notification is posted to it (Android 8 and later).
            notificationManager.createNotificationChannel(new NotificationChannelCompat.Builder(notificationChannelId,
                    NotificationManagerCompat.IMPORTANCE_HIGH).setName(resources.getString(R.string.notification_channel_name)).build());
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context, notificationChannelId);

            int resource;
            // isTaxi comes from the caller, which derives it from the translated settings'
            // notification icon.
            if (isTaxi)
                resource = R.drawable.ic_notification_taxi;
            else
                resource = R.drawable.ic_notification_car;

            builder.setSmallIcon(resource);

            builder.setContentTitle(title);
            builder.setContentText(description);

            final Intent resultIntent = new Intent(context, MainActivity.class);
            if (bundle.size() > 0)
                resultIntent.putExtras(bundle);
            // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent, so its booking_id
            // extra is replaced by the latest notification's.
            final PendingIntent resultPendingIntent = PendingIntent.getActivity(context, 0, resultIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            builder.setContentIntent(resultPendingIntent);

            // Add action here if we have one.
            if (rateAction != null)
                builder.addAction(rateAction);

            final Notification notification = builder.build();
            // Set on the built Notification, so the default sound, vibration and lights apply to
            // this notification.
            notification.defaults = Notification.DEFAULT_ALL;
            // A fixed id means each new booking notification replaces the previous one rather than
            // adding to it.
            final int id = 1;

            notificationManager.notify(id, notification);
        }
    }

    /**
     * The ordinals are list indexes into the parameters payload (REGISTRATION 0 through COLOUR 3);
     * reordering the constants changes which entry is read.
     */
    public enum VehicleArrivedPositions {
        REGISTRATION,
        MAKE,
        MODEL,
        COLOUR
    }

    /**
     * STAGE has ordinal 0, so the stage is the first parameter.
     */
    public enum PassengerOnBoardPositions {
        STAGE
    }
}
