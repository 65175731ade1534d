package com.ralvirex.premiumapp3.booking;

import static org.junit.Assert.assertEquals;

import android.widget.RadioGroup;

import app.address.ConfirmPickupFragment;
import app.address.PlaceBookingFragment;
import com.caronaapp.rs.R;
import com.ralvirex.premiumapp3.services.BookingController;
import com.ralvirex.premiumapp3.ui.fragments.BookingFragment;
import com.ralvirex.premiumapp3.ui.fragments.CurrentLocationFragment;
import com.ralvirex.premiumapp3.ui.fragments.MeetingPointFragment;

import org.junit.Test;
import server.BackendServer;

/** Before a booking is placed: the pickup's meeting point is chosen, a pickup from the position fix confirmed. */
public class PickupCheckTest extends BookingHost {
    @Test
    public void aMeetingPointOfThePickupIsChosenBeforeTheBooking() {
        // A Heathrow pickup has meeting points, so placing opens their screen before the placing
        // screen.
        placeFrom(journey("Heathrow", "Tower of London"));
        MeetingPointFragment meeting = waitForScreen(MeetingPointFragment.class, 20);
        RadioGroup points = meeting.requireView().findViewById(R.id.meetingPointList);
        // The first point is chosen; its name becomes the pickup's first line.
        points.check(points.getChildAt(0).getId());
        click(meeting.requireView().findViewById(R.id.meetingPointConfirm));
        waitForScreen(PlaceBookingFragment.class, 20);
        assertEquals("Arrivals hall, Door 2", BookingController.getInstance().pickupAddress.addressFirstLine);
    }

    @Test
    public void aPickupFromThePositionFixIsConfirmedWhenTheOperatorAsks() {
        // With ForceConfirmPickupAddress on, a pickup from the position fix is confirmed before
        // placing.
        BackendServer.setPreference("ForceConfirmPickupAddress", "true");
        CurrentLocationFragment home = home();
        // The pickup comes from the position fix, not from a search.
        waitUntil("the pickup where the rider stands", 20, () -> BookingController.getInstance().pickupAddress != null);
        search(home, R.id.addDestination, "Tower of London");
        placeFrom(waitForScreen(BookingFragment.class, 20));
        click(waitForScreen(ConfirmPickupFragment.class, 20).requireView().findViewById(R.id.confirmPickupConfirm));
        waitForScreen(PlaceBookingFragment.class, 20);
        // Confirming stores the pickup as no longer from the position fix.
        assertEquals(false, BookingController.getInstance().pickupAddress.isGPS);
    }

    private void placeFrom(BookingFragment booking) {
        waitForQuote(booking.requireView());
        tap(booking, R.id.placeBookingLayoutConfirm);
    }
}
