package com.ralvirex.premiumapp3.booking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import app.address.SelectPickupDateFragment;
import com.caronaapp.rs.R;
import com.ralvirex.premiumapp3.services.BookingController;
import com.ralvirex.premiumapp3.ui.fragments.BookingFragment;

import java.util.Calendar;

import org.junit.Test;

public class PickupLaterTest extends BookingHost {
    @Test
    public void aPickupTomorrowAtHalfPastTenIsShownOnTheBookingScreen() {
        tap(journey("King's Cross", "Tower of London"), R.id.datetimeLayout);
        SelectPickupDateFragment select = waitForScreen(SelectPickupDateFragment.class, 10);
        Calendar tomorrow = pickupTomorrowAt(select, 10, 30);
        View screen = waitForScreen(BookingFragment.class, 10).requireView();
        Calendar pickup = BookingController.getInstance().getPickupTime();
        // Only the day of month is compared; both dates are in the booking's time zone.
        assertEquals(tomorrow.get(Calendar.DAY_OF_MONTH), pickup.get(Calendar.DAY_OF_MONTH));
        assertEquals(10, pickup.get(Calendar.HOUR_OF_DAY));
        assertEquals(30, pickup.get(Calendar.MINUTE));
        // "Meet at" shows once the chosen time reaches the screen; it must then hold 10:30.
        waitUntil("the pickup time", 20, () -> shownText(screen, R.id.destinationText).startsWith("Meet at"));
        assertTrue(shownText(screen, R.id.destinationText), shownText(screen, R.id.destinationText).contains("10:30"));
    }
}
