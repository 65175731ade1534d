package com.ralvirex.premiumapp3.after;

import android.view.ViewGroup;

import app.address.RateBookingFragment;
import com.caronaapp.rs.R;
import com.ralvirex.premiumapp3.ui.dialogs.RateBookingDialogFragment;

import org.junit.Test;

public class RateJourneyTest extends AfterHost {
    @Test
    public void theCompletedJourneysPromptLeadsToARatingTheServerTakes() {
        // The journey ends while its trip screen is open, between two events polls.
        tripUnderWay();
        // Instant timings come only after the trip screen is open, so the journey ends while it is
        // on screen.
        instantJourneys();
        RateBookingDialogFragment prompt = (RateBookingDialogFragment) activity.getSupportFragmentManager().findFragmentById(R.id.rateBookingDialogFragment);
        // This polls for up to 80 × 500 ms = 40 s, past the 30 s between event polls.
        for (int i = 0; i < 80 && !prompt.isShownOrShowing(); i++) run(500);
        check(prompt.isShownOrShowing(), "the rating prompt");
        tap(prompt, R.id.confirmButton);
        RateBookingFragment rating = waitForScreen(RateBookingFragment.class, 10);
        tap(rating, R.id.star5);
        ((ViewGroup) rating.requireView().findViewById(R.id.chipCloud)).getChildAt(0).performClick();
        tap(rating, R.id.confirmBtn);
        check(dialogMessage().equals(activity.getString(R.string.thank_you_feedback_message)), "the thanks");
    }
}
