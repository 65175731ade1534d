package com.ralvirex.premiumapp3.booking;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;

import app.address.AddAirlineFragment;
import app.address.SelectFlightPickupFragment;
import com.caronaapp.rs.R;
import com.ralvirex.premiumapp3.services.BookingController;
import com.ralvirex.premiumapp3.ui.fragments.BookingFragment;
import com.ralvirex.premiumapp3.utils.DateUtility;

import java.util.Calendar;

import org.junit.Test;

public class FlightPickupTest extends BookingHost {
    @Test
    public void anAirportPickupTakesTheFlightsLandingTimeAndHalfAnHour() {
        tap(journey("Heathrow", "Paddington"), R.id.datetimeLayout);
        tap(waitForScreen(SelectFlightPickupFragment.class, 10), R.id.addFlightCard);
        ListView list = waitForScreen(AddAirlineFragment.class, 10).requireView().findViewById(R.id.airlineList);
        // Three airlines; the first is picked, then the list turns into its two flights to
        // Heathrow.
        waitUntil("the airlines", 10, () -> list.getCount() == 3);
        list.performItemClick(null, 0, 0);
        waitUntil("British Airways' flights to Heathrow", 10, () -> list.getCount() == 2);
        // The first flight is expected to be BA117.
        list.performItemClick(null, 0, 0);
        View screen = waitForScreen(BookingFragment.class, 10).requireView();
        BookingController booking = BookingController.getInstance();
        assertEquals("BA117", booking.pickupAddress.getFlightDetails().flightNumber);
        // The landing time is parsed as UTC and put in the booking's time zone; the pickup is 30
        // minutes later, 1,800,000 ms, e.g. landing 14:00, pickup 14:30.
        Calendar landing = DateUtility.toCalendar(DateUtility.parseUtcDate(booking.pickupAddress.getFlightDetails().arrivalDateUtc), booking.getTimeZone());
        assertEquals(landing.getTimeInMillis() + 30 * 60000L, booking.getPickupTime().getTimeInMillis());
        // A flight pickup shows "See you around" where a timed pickup shows "Meet at".
        waitUntil("the pickup time", 20, () -> shownText(screen, R.id.destinationText).startsWith("See you around"));
    }
}
