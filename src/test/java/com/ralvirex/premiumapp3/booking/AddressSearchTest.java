package com.ralvirex.premiumapp3.booking;

import static org.junit.Assert.assertEquals;

import com.ralvirex.premiumapp3.services.BookingController;

import org.junit.Test;

public class AddressSearchTest extends BookingHost {
    @Test
    public void pickupAndDestinationChosenBySearchOpenTheBookingScreen() {
        // The pickup is stored under the full name of the place found, not the text searched.
        journey("King's Cross", "Tower of London");
        assertEquals("King's Cross Station", BookingController.getInstance().pickupAddress.addressFirstLine);
        assertEquals("Tower of London", BookingController.getInstance().destinationAddress.addressFirstLine);
    }
}
