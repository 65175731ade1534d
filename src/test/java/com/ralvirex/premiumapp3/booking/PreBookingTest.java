package com.ralvirex.premiumapp3.booking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.address.BookingConfirmationFragment;
import app.address.SelectPickupDateFragment;
import com.caronaapp.rs.R;
import com.ralvirex.premiumapp3.feeddata.BookingContent;
import com.ralvirex.premiumapp3.ui.fragments.BookingFragment;

import org.junit.Test;

public class PreBookingTest extends BookingHost {
    @Test
    public void aBookingForTomorrowIsConfirmed() {
        tap(journey("King's Cross", "Tower of London"), R.id.datetimeLayout);
        pickupTomorrowAt(waitForScreen(SelectPickupDateFragment.class, 10), 10, 30);
        BookingFragment booking = waitForScreen(BookingFragment.class, 10);
        waitForQuote(booking.requireView());
        tap(booking, R.id.placeBookingLayoutConfirm);
        // Up to 60 seconds; a booking for later ends on the confirmation screen, not on the trip.
        BookingConfirmationFragment confirmation = waitForScreen(BookingConfirmationFragment.class, 60);
        BookingContent booked = confirmation.getBooking();
        assertEquals("Tower of London", booked.toAddress.addressFirstLine);
        assertTrue(booked.isPreBook());
    }
}
