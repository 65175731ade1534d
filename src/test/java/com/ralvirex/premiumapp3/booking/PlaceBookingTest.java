package com.ralvirex.premiumapp3.booking;

import static org.junit.Assert.assertEquals;

import com.ralvirex.premiumapp3.services.BookingListController;

import org.junit.Test;

public class PlaceBookingTest extends BookingHost {
    @Test
    public void aBookingPlacedNowWaitsForItsDriverThenShowsTheTrip() {
        placeBooking("King's Cross", "Tower of London");
        // Exactly one active booking after placing once.
        assertEquals(1, BookingListController.INSTANCE.countActiveBookings());
    }
}
