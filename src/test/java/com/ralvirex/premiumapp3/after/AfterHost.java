package com.ralvirex.premiumapp3.after;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.address.BookingDetailsFragment;
import app.presentation.PresentationController;
import com.caronaapp.rs.R;
import com.ralvirex.premiumapp3.host.AppHost;
import com.ralvirex.premiumapp3.ui.activities.MainActivity;
import com.google.android.material.tabs.TabLayout;
import com.ralvirex.premiumapp3.ui.fragments.BookingListFragment;
import com.ralvirex.premiumapp3.ui.fragments.DrawerFragment;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ralvirex.premiumapp3.utils.Utility;

import org.robolectric.Robolectric;

import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import server.BackendServer;

import static org.junit.Assert.fail;

/** The signed-in user on the main map, who opens the side menu's rows, taps list rows and answers dialogs. */
public abstract class AfterHost extends AppHost {
    /** The session of the passenger's other device. */
    private String token;
    /** How the passenger pays what is booked elsewhere: 1001 cash, 1002 the card. */
    protected int paymentMethodId = 1001;

    /** Starts the app from an intent of its own, e.g. a notification's. */
    protected void launch(Intent intent) {
        // setup() takes the activity through create, start and resume. The field is reassigned, so
        // later helpers act on this new activity.
        controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        activity = controller.get();
    }

    /** Taps the side menu's row (0 my bookings, 1 wallet, 2 favourites). */
    protected void menu(int row) {
        // The drawer is opened through the controller, not by a swipe gesture.
        PresentationController.getInstance().drawerManager.open();
        tapRow(find(DrawerFragment.class), R.id.leftDrawer, row);
        // This gives the tap's screen change time to happen before the caller waits for it.
        run(400);
    }

    /** Opens My bookings from the menu on the tab (0 upcoming, 1 completed). */
    protected BookingListFragment myBookings(int tab) {
        menu(0);
        BookingListFragment list = waitForScreen(BookingListFragment.class, 10);
        ((TabLayout) list.requireView().findViewById(R.id.tabManager)).getTabAt(tab).select();
        run(200);
        return list;
    }

    /** The row of the fragment's list, once it is there. */
    protected View row(Fragment fragment, int listId, int row) {
        RecyclerView list = fragment.requireView().findViewById(listId);
        waitUntil("row " + row, 10, () -> {
            // Each check measures and lays the list out at 1080 × 1920 px so the adapter's rows
            // get view holders. Only rows that fit inside those 1920 px can ever be found.
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 1920);
            return list.findViewHolderForAdapterPosition(row) != null;
        });
        // The holder is looked up again because the wait returns only whether it exists.
        return list.findViewHolderForAdapterPosition(row).itemView;
    }

    protected void tapRow(Fragment fragment, int listId, int row) {
        click(row(fragment, listId, row));
    }

    protected static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    protected void confirmDialog() {
        // The message is read first so the dialog is up before its confirm button is tapped. The
        // text itself is not used.
        dialogMessage();
        tap(dialog(), R.id.messageDialogConfirm);
    }

    protected void type(Fragment fragment, int id, String text) {
        ((TextView) fragment.requireView().findViewById(id)).setText(text);
    }

    /** Waits for the coloured message at the top and returns its text. */
    protected String toastMessage() {
        View toast = activity.findViewById(R.id.toast);
        waitUntil("a coloured message", 10, () -> toast.getVisibility() == View.VISIBLE);
        return text(toast, R.id.toastMessage);
    }

    /** The passenger books from another device, through the backend's own requests: ASAP when the UTC pickup time is null. */
    protected int book(String utcPickupTime) {
        // Login takes the MD5 hash of the password. The session is kept in the field, so book()
        // must come before cancelElsewhere().
        token = backend("Login", null, "{userName: '" + EMAIL + "', password: '" + Utility.getMD5String(PASSWORD) + "'}").getAsJsonObject("Content").get("Token").getAsString();
        // With no time the booking type is 2 and utcPickupTime is sent as JSON null. With a time
        // the type is 0 and the time is quoted.
        String search = "{searchType: 'Booking', bookingType: " + (utcPickupTime == null ? 2 : 0) + ", vehicleSpecificationId: 1, paymentMethodId: " + paymentMethodId + ", utcPickupTime: "
                + (utcPickupTime == null ? "null" : "'" + utcPickupTime + "'") + ", pickup: {AddressFirstLine: 'Trafalgar Square', Latitude: 51.508, Longitude: -0.1281}, "
                + "destination: {AddressFirstLine: 'Waterloo Station', Latitude: 51.5031, Longitude: -0.1132}}";
        int offer = backend("SearchBestOfferPapp", token, search).getAsJsonObject("Content").get("OfferId").getAsInt();
        // The offer found by the search is confirmed, and its id turns into the booking id
        // returned.
        return backend("AppConfirmOffer", token, "{offerId: " + offer + "}").getAsJsonObject("Content").get("BookingId").getAsInt();
    }

    /**
     * The journey under way (its car sent at once), booked elsewhere and opened on its trip screen as the app starts; the
     * passenger looks at it past the first events poll (5 s on, then every 30 s), so the screen's own poll comes next.
     */
    protected int tripUnderWay() {
        // The car is sent at once, so the journey is under way when the app opens it.
        BackendServer.setOperatorValue("DispatchSeconds", 0);
        int booking = book(null);
        // The sign-in is remembered before launching, so the app signs in by itself.
        rememberSignIn();
        launch();
        waitForScreen(BookingDetailsFragment.class, 30);
        run(6000);
        return booking;
    }

    protected int bookTomorrow() {
        // The UK locale fixes the digits and separators, and the UTC zone matches the field's
        // name.
        SimpleDateFormat utc = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.UK);
        utc.setTimeZone(TimeZone.getTimeZone("UTC"));
        // That is now plus 24 × 3600 × 1000 = 86,400,000 ms, exactly one day ahead.
        return book(utc.format(new Date(System.currentTimeMillis() + 24 * 3600 * 1000L)));
    }

    protected void cancelElsewhere(int bookingId) {
        // This uses the session from the last book() call.
        backend("AppCancelBooking", token, "{bookingId: " + bookingId + "}");
    }

    /** The operator's timings: a car sent, arrived and the journey driven at once. */
    protected static void instantJourneys() {
        for (String timing : new String[] {"DispatchSeconds", "ArrivalSeconds", "PickupSeconds"}) BackendServer.setOperatorValue(timing, 0);
        // At 10,000,000 km/h the drive between the two London points takes effectively no time.
        BackendServer.setOperatorValue("SpeedKmh", 1e7);
    }

    private JsonObject backend(String feed, String token, String body) {
        try {
            // setDoOutput makes HttpURLConnection send a POST.
            HttpURLConnection connection = (HttpURLConnection) new URL(server.baseUrl() + feed).openConnection();
            connection.setDoOutput(true);
            if (token != null) connection.setRequestProperty("Token", token);
            connection.setRequestProperty("AppVersion", "99.0");
            connection.getOutputStream().write(body.getBytes(StandardCharsets.UTF_8));
            // An HTTP error status makes getInputStream throw, which fails the test here with the
            // feed's name.
            return JsonParser.parseReader(new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new AssertionError(feed + " failed", e);
        }
    }

    protected static void check(boolean condition, String what) {
        if (!condition) fail(what);
    }
}
