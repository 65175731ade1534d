package com.ralvirex.premiumapp3.booking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.address.BookingDetailsFragment;
import app.address.PlaceBookingFragment;
import app.presentation.PresentationController;
import com.caronaapp.rs.R;
import com.ralvirex.premiumapp3.services.BookingListController;
import com.ralvirex.premiumapp3.ui.fragments.BookingFragment;
import com.ralvirex.premiumapp3.ui.fragments.CurrentLocationFragment;

import org.junit.Test;

import server.BackendServer;

/** Placing a booking when the backend refuses the offer. */
public class PlacingBranchesTest extends BookingHost {
    @Test
    public void aGoneOfferAsksToSearchAgainAndYesBooksOnceTheCarIsThere() {
        // A negative offer time makes the offer gone, so placing asks to search again.
        BackendServer.setOperatorValue("OfferSeconds", -1);
        BookingFragment booking = journey("King's Cross", "Tower of London");
        waitForQuote(booking.requireView());
        tap(booking, R.id.placeBookingLayoutConfirm);
        assertTrue(dialogMessage().startsWith(activity.getString(R.string.nocarsavailable_screen_The_average_waiting)));
        // The offer time is restored before the yes, so the retry finds a car.
        BackendServer.setOperatorValue("OfferSeconds", 120);
        tap(dialog(), R.id.messageDialogConfirm);
        waitForScreen(BookingDetailsFragment.class, 90);
    }

    @Test
    public void theSameJourneyBookedTwiceAsksFirstAndYesBooksItAgain() {
        sameJourneyAgain();
        tap(dialog(), R.id.messageDialogConfirm);
        waitForScreen(BookingDetailsFragment.class, 90);
        // The first booking and its repeat.
        assertEquals(2, BookingListController.INSTANCE.countActiveBookings());
    }

    @Test
    public void noToTheSameJourneyAgainLeavesThePlacingScreenWithoutBooking() {
        sameJourneyAgain();
        tap(dialog(), R.id.messageDialogCancel);
        waitUntil("the placing screen gone", 10, () -> find(PlaceBookingFragment.class) == null);
        // Five seconds for any booking still being placed to show up in the count.
        run(5000);
        assertEquals(1, BookingListController.INSTANCE.countActiveBookings());
    }

    @Test
    public void aCardNothingApprovedIsDeclinedWithTheGatewaysMessage() {
        tap(journeyByCard("King's Cross", "Tower of London"), R.id.placeBookingLayoutConfirm);
        // No approval is set here, so the gateway declines and its own message shows.
        assertEquals("The card authorisation was declined", dialogMessage());
    }

    private void sameJourneyAgain() {
        placeBooking("King's Cross", "Tower of London");
        // Back to the main map with the first booking still active.
        PresentationController.getInstance().popToHome();
        BookingFragment again = journey(waitForScreen(CurrentLocationFragment.class, 10), "King's Cross", "Tower of London");
        waitForQuote(again.requireView());
        tap(again, R.id.placeBookingLayoutConfirm);
        assertEquals(activity.getString(R.string.nocarsavailable_screen_duplicate), dialogMessage());
    }
}
