package com.ralvirex.premiumapp3.booking;

import static org.junit.Assert.assertTrue;

import android.view.View;

import com.caronaapp.rs.R;
import com.ralvirex.premiumapp3.ui.fragments.BookingFragment;

import org.junit.Test;

public class QuoteTest extends BookingHost {
    @Test
    public void theCarTypeShowsItsQuoteTheCarsEtaAndTheArrival() {
        View screen = journey("King's Cross", "Tower of London").requireView();
        waitForQuote(screen);
        waitUntil("the ETA", 10, () -> !shownText(screen, R.id.etaValue).isEmpty());
        assertTrue(shownText(screen, R.id.quoteText), shownText(screen, R.id.quoteText).matches("£\\d+\\.\\d\\d( - £\\d+\\.\\d\\d)?"));
        assertTrue(shownText(screen, R.id.destinationText), shownText(screen, R.id.destinationText).startsWith("Arrive by"));
    }
}
