package com.ralvirex.premiumapp3.after;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.address.BookingConfirmationFragment;
import app.address.BookingDetailsFragment;
import app.presentation.PreferenceStore;
import com.caronaapp.rs.R;
import com.ralvirex.premiumapp3.ui.fragments.BookingListFragment;

import com.google.android.gms.maps.model.LatLng;

import org.junit.Test;

import java.lang.reflect.Field;
import java.util.List;

import server.BackendServer;


public class BookingListTest extends AfterHost {
    @Test
    public void aCompletedJourneyIsListedAndOpensItsDetails() {
        // With instant timings, an ASAP booking is already completed by the time the list is
        // fetched.
        instantJourneys();
        home();
        int booking = book(null);
        // Tab 1 is the completed journeys.
        BookingListFragment list = myBookings(1);
        View row = row(list, R.id.bookingListRecyclerView, 0);
        check(text(row, R.id.bookingPickup).equals("Trafalgar Square") && text(row, R.id.bookingStatus).equals(activity.getString(R.string.booking_status_completed)), "the journey");
        row.performClick();
        waitForScreen(BookingDetailsFragment.class, 10);
        waitUntil("the route driven, from Trafalgar Square", 10, () -> {
            List<LatLng> route = PreferenceStore.INSTANCE.getBookingRoute(booking);
            // The route's first point must match the pickup (51.508, −0.1281) within 1e-4 degrees.
            // The longitude is negative, hence the plus.
            return route != null && !route.isEmpty() && Math.abs(route.get(0).latitude - 51.508) < 1e-4 && Math.abs(route.get(0).longitude + 0.1281) < 1e-4;
        });
    }

    @Test
    public void aBookingForTomorrowIsUpcomingAndOpensItsConfirmation() {
        // The booking is made before the app starts, so the list fetched at start already holds
        // it.
        bookTomorrow();
        home();
        BookingListFragment list = myBookings(0);
        tapRow(list, R.id.bookingListRecyclerView, 0);
        waitForScreen(BookingConfirmationFragment.class, 10);
    }

    @Test
    public void aCardPaidBookingsConfirmationStillShowsTheCardOnceTheActivityIsRecreated() {
        BackendServer.setCardGatewayApproves(true);
        // The card is chosen before bookTomorrow() because book() reads this field.
        paymentMethodId = 1002;
        bookTomorrow();
        home();
        tapRow(myBookings(0), R.id.bookingListRecyclerView, 0);
        waitUntil("the card it is paid by", 10, this::cardShown);
        // After recreation the field is pointed at the new activity, which cardShown() reads.
        controller.recreate();
        activity = controller.get();
        waitUntil("the card again, the activity recreated", 10, this::cardShown);
    }

    private boolean cardShown() {
        BookingConfirmationFragment confirmation = find(BookingConfirmationFragment.class);
        // During recreation the fragment or its binding can be missing, and that counts as not
        // shown yet.
        return confirmation != null && confirmation.binding != null
                && confirmation.binding.paymentDetail.text.getText().toString().startsWith(activity.getString(R.string.booking_screen_card));
    }

    @Test
    public void aBookingMadeElsewhereShowsOnlyOnPullingTheListWithinTheMinute() throws Exception {
        home();
        // This booking is made after the app has started, so the list it fetched at start lacks
        // it.
        bookTomorrow();
        BookingListFragment list = myBookings(0);
        // Two seconds gives any refetch time to land. An empty list then shows that none happened.
        run(2000);
        RecyclerView rows = list.requireView().findViewById(R.id.bookingListRecyclerView);
        check(rows.getAdapter().getItemCount() == 0, "the list fetched at the start kept");
        pull(list);
        waitUntil("the booking listed", 10, () -> rows.getAdapter().getItemCount() == 1);
    }

    @Test
    public void aListTheServerDoesNotGiveShowsTheErrorView() throws Exception {
        home();
        BookingListFragment list = myBookings(0);
        // The server is stopped only once the list is on screen, so the pull itself fails.
        BackendServer.stop();
        pull(list);
        waitUntil("the error view", 10, () -> list.requireView().findViewById(R.id.bookingListEntriesError).getVisibility() == View.VISIBLE);
    }

    /** The user pulls the list down. */
    private static void pull(BookingListFragment list) throws Exception {
        // The refresh listener is private to SwipeRefreshLayout. Reading it by field name stands
        // in for the drag gesture, and it depends on that field's name.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(list.requireView().findViewById(R.id.refresher))).onRefresh();
    }
}
