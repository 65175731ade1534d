package com.ralvirex.premiumapp3.start;

import com.ralvirex.premiumapp3.after.AfterHost;
import app.address.BookingDetailsFragment;
import com.ralvirex.premiumapp3.ui.fragments.CurrentLocationFragment;

import org.junit.Test;

import static org.junit.Assert.assertNull;

public class ResumeBookingTest extends AfterHost {
    @Test
    public void aCurrentBookingOpensAtStartInsteadOfTheMap() {
        // The booking stays current while sign-in is kept, so the fresh launch finds it and skips
        // the map.
        book(null);
        rememberSignIn();
        launch();
        waitForScreen(BookingDetailsFragment.class, 30);
        assertNull(find(CurrentLocationFragment.class));
    }
}
