package com.ralvirex.premiumapp3.after;

import android.view.View;

import app.address.BookingConfirmationFragment;
import app.address.BookingDetailsFragment;
import com.caronaapp.rs.R;
import com.ralvirex.premiumapp3.ui.fragments.BookingListFragment;

import org.junit.Test;


public class BookingListTest extends AfterHost {
    @Test
    public void aCompletedJourneyIsListedAndOpensItsDetails() {
        instantJourneys();
        home();
        book(null);
        BookingListFragment list = myBookings(1);
        View row = row(list, R.id.bookingListRecyclerView, 0);
        check(text(row, R.id.bookingPickup).equals("Trafalgar Square") && text(row, R.id.bookingStatus).equals(activity.getString(R.string.booking_status_completed)), "the journey");
        row.performClick();
        waitForScreen(BookingDetailsFragment.class, 10);
    }

    @Test
    public void aBookingForTomorrowIsUpcomingAndOpensItsConfirmation() {
        bookTomorrow();
        home();
        BookingListFragment list = myBookings(0);
        tapRow(list, R.id.bookingListRecyclerView, 0);
        waitForScreen(BookingConfirmationFragment.class, 10);
    }
}
