package com.ralvirex.premiumapp3.after;

import android.view.ViewGroup;

import app.address.BookingDetailsFragment;
import app.address.RateBookingFragment;
import com.caronaapp.rs.R;
import com.ralvirex.premiumapp3.ui.dialogs.RateBookingDialogFragment;

import org.junit.Test;

import server.BackendServer;

public class RateJourneyTest extends AfterHost {
    @Test
    public void theCompletedJourneysPromptLeadsToARatingTheServerTakes() {
        BackendServer.setOperatorValue("DispatchSeconds", 0);
        book(null);
        rememberSignIn();
        launch();
        // The app opens the journey under way; the journey then ends.
        waitForScreen(BookingDetailsFragment.class, 30);
        instantJourneys();
        RateBookingDialogFragment prompt = (RateBookingDialogFragment) activity.getSupportFragmentManager().findFragmentById(R.id.rateBookingDialogFragment);
        waitUntil("the rating prompt", 40, prompt::isShownOrShowing);
        tap(prompt, R.id.confirmButton);
        RateBookingFragment rating = waitForScreen(RateBookingFragment.class, 10);
        tap(rating, R.id.star5);
        ((ViewGroup) rating.requireView().findViewById(R.id.chipCloud)).getChildAt(0).performClick();
        tap(rating, R.id.confirmBtn);
        check(dialogMessage().equals(activity.getString(R.string.thank_you_feedback_message)), "the thanks");
    }
}
