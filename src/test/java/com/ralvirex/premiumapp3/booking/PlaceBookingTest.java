package com.ralvirex.premiumapp3.booking;

import static org.junit.Assert.assertEquals;

import android.view.View;

import app.address.BookingDetailsFragment;
import com.caronaapp.rs.R;
import com.ralvirex.premiumapp3.services.BookingListController;
import com.ralvirex.premiumapp3.ui.fragments.BookingFragment;

import org.junit.Test;

public class PlaceBookingTest extends BookingHost {
    @Test
    public void aBookingPlacedNowWaitsForItsDriverThenShowsTheTrip() {
        BookingFragment booking = journey("King's Cross", "Tower of London");
        View screen = booking.requireView();
        waitUntil("a quote", 20, () -> shownText(screen, R.id.quoteText).startsWith("£"));
        tap(booking, R.id.placeBookingLayoutConfirm);
        waitForScreen(BookingDetailsFragment.class, 90);
        assertEquals(1, BookingListController.INSTANCE.countActiveBookings());
    }
}
