package com.ralvirex.premiumapp3.after;

import android.content.Intent;
import android.view.View;

import app.address.BookingDetailsFragment;
import com.caronaapp.rs.R;
import com.ralvirex.premiumapp3.ui.dialogs.CallBookingDialogFragment;

import org.junit.Test;

import static org.robolectric.Shadows.shadowOf;

public class CallBookingTest extends AfterHost {
    @Test
    public void theDriverOfTheJourneyUnderWayIsCalled() {
        tripUnderWay();
        tap(find(BookingDetailsFragment.class), R.id.callButton);
        // The dialog fragment is found by id before it is shown, so the wait is for it to open.
        CallBookingDialogFragment dialog = (CallBookingDialogFragment) activity.getSupportFragmentManager().findFragmentById(R.id.callBookingDialogFragment);
        waitUntil("the call dialog", 10, dialog::isShownOrShowing);
        // The operator is its own vendor here, so no separate vendor row appears.
        check(dialog.requireView().findViewById(R.id.callIgoLayout).getVisibility() == View.GONE, "no vendor row for the operator's own vendor");
        tap(dialog, R.id.callDriverLayout);
        // The dial intent is read from the application's shadow.
        Intent dial = shadowOf(activity.getApplication()).getNextStartedActivity();
        // Only the prefix is checked, so the driver's number may end in any digits.
        check(dial != null && dial.getAction().equals(Intent.ACTION_DIAL) && dial.getDataString().startsWith("tel:+4477009001"), "the driver dialled");
    }
}
