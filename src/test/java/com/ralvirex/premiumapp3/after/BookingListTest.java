package com.ralvirex.premiumapp3.after;

import android.view.View;

import app.address.BookingConfirmationFragment;
import app.address.BookingDetailsFragment;
import com.caronaapp.rs.R;
import com.google.android.material.tabs.TabLayout;
import com.ralvirex.premiumapp3.ui.fragments.BookingListFragment;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class BookingListTest extends AfterHost {
    private BookingListFragment openList(int tab) {
        menu(0);
        BookingListFragment list = waitForScreen(BookingListFragment.class, 10);
        ((TabLayout) list.requireView().findViewById(R.id.tabManager)).getTabAt(tab).select();
        run(200);
        return list;
    }

    @Test
    public void aCompletedJourneyIsListedAndOpensItsDetails() {
        instantJourneys();
        home();
        book(null);
        BookingListFragment list = openList(1);
        View row = row(list, R.id.bookingListRecyclerView, 0);
        check(text(row, R.id.bookingPickup).equals("Trafalgar Square") && text(row, R.id.bookingStatus).equals(activity.getString(R.string.booking_status_completed)), "the journey");
        row.performClick();
        waitForScreen(BookingDetailsFragment.class, 10);
    }

    @Test
    public void aBookingForTomorrowIsUpcomingAndOpensItsConfirmation() {
        SimpleDateFormat utc = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.UK);
        utc.setTimeZone(TimeZone.getTimeZone("UTC"));
        book(utc.format(new Date(System.currentTimeMillis() + 24 * 3600 * 1000L)));
        home();
        BookingListFragment list = openList(0);
        tapRow(list, R.id.bookingListRecyclerView, 0);
        waitForScreen(BookingConfirmationFragment.class, 10);
    }
}
