package com.ralvirex.premiumapp3.booking;

import static org.junit.Assert.assertTrue;

import android.view.View;

import app.presentation.VehicleMapController;
import com.caronaapp.rs.R;
import com.ralvirex.premiumapp3.feed.GetGoogleRoute;
import com.ralvirex.premiumapp3.ui.fragments.BookingFragment;
import com.ralvirex.premiumapp3.utils.Tasks;

import org.junit.Test;

public class QuoteTest extends BookingHost {
    @Test
    public void theCarTypeShowsItsQuoteTheCarsEtaAndTheArrival() {
        View screen = journey("King's Cross", "Tower of London").requireView();
        waitForQuote(screen);
        waitUntil("the ETA", 10, () -> !shownText(screen, R.id.etaValue).isEmpty());
        // One price or a range, e.g. "£12.50" or "£12.50 - £15.00".
        assertTrue(shownText(screen, R.id.quoteText), shownText(screen, R.id.quoteText).matches("£\\d+\\.\\d\\d( - £\\d+\\.\\d\\d)?"));
        assertTrue(shownText(screen, R.id.destinationText), shownText(screen, R.id.destinationText).startsWith("Arrive by"));
        // Signing out resets the car lists: a route to the pickup answered or refused after it is dropped.
        VehicleMapController cars = VehicleMapController.getInstance();
        cars.reset();
        // No assertion follows: the ETA and the refused route must be handled without throwing on
        // the emptied lists.
        cars.applyEta(60);
        GetGoogleRoute refused = new GetGoogleRoute();
        refused.routeType = GetGoogleRoute.RouteType.ETA;
        refused.state = Tasks.State.ERROR;
        cars.handleGetGoogleRoute(refused);
    }
}
