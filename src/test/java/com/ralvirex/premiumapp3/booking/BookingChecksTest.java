package com.ralvirex.premiumapp3.booking;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import app.address.PlaceBookingFragment;
import com.caronaapp.rs.R;
import com.ralvirex.premiumapp3.ui.fragments.BookingFragment;

import org.junit.Test;

import server.BackendServer;

/** The booking screen's checks before the search: the card's security entry, a pickup outside coverage. */
public class BookingChecksTest extends BookingHost {
    @Test
    public void aCardPaymentAsksForTheCv2ThenGoesOn() {
        // With the CV2 check on, confirming a card booking first asks for the card's security
        // code.
        BackendServer.setPreference("CreditCardSecurityCheck", "CV2");
        BackendServer.setCardGatewayApproves(true);
        tap(journeyByCard("King's Cross", "Tower of London"), R.id.placeBookingLayoutConfirm);
        assertEquals(activity.getString(R.string.dialog_cv2_message), dialogMessage());
        ((TextView) dialog().requireView().findViewById(R.id.messageDialogEntry)).setText("123");
        tap(dialog(), R.id.messageDialogConfirm);
        waitForScreen(PlaceBookingFragment.class, 10);
    }

    @Test
    public void aPickupOutsideCoverageIsNotBookedNowWhileItsCarsAreLoading() {
        BackendServer.setPreference("NationalApp", "true");
        BookingFragment booking = journeyByCard("Gatwick", "Tower of London");
        ((ViewPager) booking.requireView().findViewById(R.id.carSlider)).setCurrentItem(1, true);
        tap(booking, R.id.placeBookingLayoutConfirm);
        assertEquals(activity.getString(R.string.nocarsavailable_national_zone), dialogMessage());
    }
}
