package com.ralvirex.premiumapp3.booking;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.address.PlaceBookingFragment;
import com.caronaapp.rs.R;
import com.ralvirex.premiumapp3.ui.fragments.BookingFragment;
import com.ralvirex.premiumapp3.ui.fragments.SelectPaymentFragment;

import org.junit.Test;

import server.BackendServer;

/** The booking screen's checks before the search: the card's security entry. */
public class BookingChecksTest extends BookingHost {
    @Test
    public void aCardPaymentAsksForTheCv2ThenGoesOn() {
        BackendServer.setPreference("CreditCardSecurityCheck", "CV2");
        BookingFragment booking = journey("King's Cross", "Tower of London");
        tap(booking, R.id.paymentLayout);
        RecyclerView methods = waitForScreen(SelectPaymentFragment.class, 10).requireView().findViewById(R.id.paymentRecyclerView);
        waitUntil("the card", 10, () -> methods.getChildCount() == 2);
        click(methods.getChildAt(1).findViewById(R.id.cardSelect));
        waitUntil("a quote", 20, () -> shownText(waitForScreen(BookingFragment.class, 10).requireView(), R.id.quoteText).startsWith("£"));
        tap(waitForScreen(BookingFragment.class, 10), R.id.placeBookingLayoutConfirm);
        assertEquals(activity.getString(R.string.dialog_cv2_message), dialogMessage());
        ((TextView) dialog().requireView().findViewById(R.id.messageDialogEntry)).setText("123");
        tap(dialog(), R.id.messageDialogConfirm);
        waitForScreen(PlaceBookingFragment.class, 10);
    }
}
