package com.ralvirex.premiumapp3.after;

import android.content.Intent;

import app.address.BookingConfirmationFragment;
import com.caronaapp.rs.R;
import com.ralvirex.premiumapp3.ui.dialogs.CancelBookingDialogFragment;
import com.ralvirex.premiumapp3.ui.fragments.BookingListFragment;

import org.junit.Test;

import static org.robolectric.Shadows.shadowOf;

public class CancelBookingTest extends AfterHost {
    /**
     * This needs an upcoming booking in row 0 of the upcoming tab.
     */
    private CancelBookingDialogFragment askToCancel() {
        BookingListFragment list = myBookings(0);
        tapRow(list, R.id.bookingListRecyclerView, 0);
        tap(waitForScreen(BookingConfirmationFragment.class, 10), R.id.cancel);
        CancelBookingDialogFragment dialog = (CancelBookingDialogFragment) activity.getSupportFragmentManager().findFragmentById(R.id.cancelBookingDialogFragment);
        waitUntil("the cancel dialog", 10, dialog::isShownOrShowing);
        return dialog;
    }

    @Test
    public void aCancelledBookingShowsAsCancelledInTheList() {
        bookTomorrow();
        home();
        tap(askToCancel(), R.id.confirmButton);
        BookingListFragment list = waitForScreen(BookingListFragment.class, 10);
        waitUntil("the booking cancelled", 10, () -> text(row(list, R.id.bookingListRecyclerView, 0), R.id.bookingStatus)
                .equals(activity.getString(R.string.booking_status_cancelled)));
    }

    @Test
    public void aFailedCancellationOffersACallToTheVendor() {
        int booking = bookTomorrow();
        home();
        CancelBookingDialogFragment dialog = askToCancel();
        // The booking is cancelled on the server after the dialog opens, so the app's own
        // cancellation fails.
        cancelElsewhere(booking);
        tap(dialog, R.id.confirmButton);
        check(dialogMessage().equals(activity.getString(R.string.booking_cancellation_failed)), "the failure");
        // On the failure message the cancel button is the one that calls the vendor.
        tap(activity.getSupportFragmentManager().findFragmentById(R.id.customMessageDialogFragment), R.id.messageDialogCancel);
        Intent dial = shadowOf(activity.getApplication()).getNextStartedActivity();
        check(dial != null && dial.getAction().equals(Intent.ACTION_DIAL) && dial.getDataString().equals("tel:+442070000000"), "the vendor dialled");
    }

    @Test
    public void backWhileTheDialogIsComingBackLetsItShowLater() {
        bookTomorrow();
        home();
        CancelBookingDialogFragment dialog = askToCancel();
        BookingConfirmationFragment booking = find(BookingConfirmationFragment.class);
        // A tap beside the card closes it, and Cancel at once asks for it again while it fades.
        dialog.requireView().performClick();
        booking.requireView().findViewById(R.id.cancel).performClick();
        run(100);
        // Back arrives while the reopened dialog is still coming back and must leave it closed.
        activity.onBackPressed();
        run(500);
        check(!dialog.isVisible(), "Back keeps it closed");
        // A later tap must still be able to show it.
        tap(booking, R.id.cancel);
        waitUntil("the cancel dialog again", 5, dialog::isVisible);
    }

    @Test
    public void theAppClosedWhileTheDialogFadesOut() {
        bookTomorrow();
        home();
        CancelBookingDialogFragment dialog = askToCancel();
        dialog.requireView().findViewById(R.id.cancelButton).performClick();
        // The activity is destroyed while the dialog fades. The test passes if nothing throws
        // while the pending work runs.
        controller.pause().stop().destroy();
        run(500);
    }
}
