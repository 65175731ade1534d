package com.ralvirex.premiumapp3.booking;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import app.address.DriverNoteFragment;
import com.caronaapp.rs.R;
import com.ralvirex.premiumapp3.services.PlaceBookingController;
import com.ralvirex.premiumapp3.ui.fragments.BookingFragment;

import org.junit.Test;

public class DriverNoteTest extends BookingHost {
    @Test
    public void aNoteTypedForTheDriverIsSentWithTheBooking() {
        click(journey("King's Cross", "Tower of London").requireView().findViewById(R.id.noteLayout));
        DriverNoteFragment note = waitForScreen(DriverNoteFragment.class, 10);
        ((EditText) note.requireView().findViewById(R.id.driverNote)).setText("  Ring the bell twice ");
        click(note.requireView().findViewById(R.id.driverNoteConfirm));
        BookingFragment booking = waitForScreen(BookingFragment.class, 10);
        waitForQuote(booking.requireView());
        tap(booking, R.id.placeBookingLayoutConfirm);
        // Read right after confirming, from the journey details the placing controller holds.
        assertEquals("Ring the bell twice", PlaceBookingController.instance.journeyDetails.instructions);
    }
}
