package com.ralvirex.premiumapp3.booking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import app.address.VehicleDetailsFragment;
import com.caronaapp.rs.R;
import com.ralvirex.premiumapp3.services.BookingController;

import org.junit.Test;

public class VehicleDetailsTest extends BookingHost {
    @Test
    public void theCarTypesCardOpensItsDetailsWithTheQuoteAndTheTimes() {
        View screen = journey("King's Cross", "Tower of London").requireView();
        // The quote is read only after it arrives, because the details screen must repeat the same
        // text.
        waitForQuote(screen);
        String quote = shownText(screen, R.id.quoteText);
        ViewPager cars = screen.findViewById(R.id.carSlider);
        // Pages are found by a tag equal to their position, so the current item's number finds the
        // card shown.
        click(cars.findViewWithTag(cars.getCurrentItem()));
        View details = waitForScreen(VehicleDetailsFragment.class, 10).requireView();
        assertEquals("Saloon", shownText(details, R.id.carTypeText));
        assertEquals("Up to 4 passengers", shownText(details, R.id.vehicleDescription));
        assertEquals("4", shownText(details, R.id.passengerValue));
        assertEquals(quote, shownText(details, R.id.quoteText));
        // The shown text is the assertion message, so a failure says what was there instead.
        assertTrue(shownText(details, R.id.pickupText), shownText(details, R.id.pickupText).startsWith("Pick up at "));
        waitUntil("the car's picture", 10, () -> details.findViewById(R.id.carImage).isShown());
    }

    @Test
    public void anotherCarTypeSwipedToShowsItsOwnDetails() {
        View screen = journey("King's Cross", "Tower of London").requireView();
        ViewPager cars = screen.findViewById(R.id.carSlider);
        cars.setCurrentItem(1, true);
        // Swiping only starts a new quote. Waiting for specification 2 and a "£" quote keeps the
        // tap from opening the previous car type's details.
        waitUntil("the Executive's quote", 20, () -> BookingController.getInstance().vehicleSpecificationId == 2 && shownText(screen, R.id.quoteText).startsWith("£"));
        click(cars.findViewWithTag(1));
        View details = waitForScreen(VehicleDetailsFragment.class, 10).requireView();
        assertEquals("Executive", shownText(details, R.id.carTypeText));
        assertEquals("Executive car", shownText(details, R.id.vehicleDescription));
    }
}
