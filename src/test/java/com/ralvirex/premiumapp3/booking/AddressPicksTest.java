package com.ralvirex.premiumapp3.booking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import app.address.AddFavouriteAddressFragment;
import com.caronaapp.rs.R;
import com.google.gson.JsonParser;
import com.ralvirex.premiumapp3.services.AddressController;
import com.ralvirex.premiumapp3.services.BookingController;
import com.ralvirex.premiumapp3.ui.fragments.BookingFragment;
import com.ralvirex.premiumapp3.ui.fragments.CurrentLocationFragment;
import com.ralvirex.premiumapp3.ui.fragments.FavouritesListFragment;

import org.junit.Before;
import org.junit.Test;

/** The lists a field of the main map offers before anything is typed: recent places, Home and Work, the favourites. */
public class AddressPicksTest extends BookingHost {
    /**
     * The main map of the current test; pick() re-reads it, since a pick can replace the screen.
     */
    private CurrentLocationFragment home;

    @Before
    public void aRiderWithPlaces() throws Exception {
        // The first passenger gets one recent place and two favourites, Home and a custom Gym,
        // before the main map is reached.
        editBackend(data -> {
            data.getAsJsonArray("Passengers").get(0).getAsJsonObject().add("Recents", JsonParser.parseString("['10 Downing Street']"));
            data.getAsJsonArray("Passengers").get(0).getAsJsonObject().add("Favourites", JsonParser.parseString(
                    "[{Name: 'Home', Category: 'Home', Place: 'Camden Market'}, {Name: 'Gym', Category: 'Custom', Place: 'Greenwich Park'}]"));
        });
        home = home();
        // Every test here starts with a pickup already set under the map.
        waitUntil("the pickup under the map", 15, () -> BookingController.getInstance().hasPickup());
    }

    /** Focuses the field of the main map and taps the listed row whose first line starts with the text. */
    private void pick(int boxId, String text) {
        // The map is fetched again because an earlier pick, such as saving Work, may have left it
        // for another screen.
        home = waitForScreen(CurrentLocationFragment.class, 10);
        ((EditText) home.requireView().findViewById(boxId).findViewById(R.id.editAddress)).requestFocus();
        // The rows load after the field takes the focus, so the row is awaited rather than looked
        // up once.
        waitUntil("a row " + text, 15, () -> row(home.requireView(), text) != null);
        click(row(home.requireView(), text));
    }

    @Test
    public void aRecentPlaceNearThePickupBecomesThePickup() {
        pick(R.id.addPickup, "10 Downing Street");
        assertEquals("10 Downing Street", BookingController.getInstance().pickupAddress.addressFirstLine);
    }

    @Test
    public void homeBecomesTheDestinationAndTheBookingScreenOpens() {
        pick(R.id.addDestination, "Home");
        waitForScreen(BookingFragment.class, 20);
        assertEquals("Camden Market", BookingController.getInstance().destinationAddress.addressFirstLine);
    }

    @Test
    public void homeOnceThePickupIsNotOfferedForTheDestination() {
        pick(R.id.addPickup, "Home");
        home.requireView().findViewById(R.id.addDestination).findViewById(R.id.editAddress).requestFocus();
        // Work is awaited first so the list is known to be built; otherwise a still-empty list
        // would pass the null check on Home.
        waitUntil("the Work slot", 15, () -> row(home.requireView(), "Work") != null);
        assertNull(row(home.requireView(), "Home"));
    }

    @Test
    public void theEmptyWorkSlotSavesWorkWhichIsThenOfferedAndPicked() {
        pick(R.id.addDestination, "Work");
        search(waitForScreen(AddFavouriteAddressFragment.class, 10), 0, "Canary Wharf");
        // Work must be saved before the second pick, or the empty slot would be offered again.
        waitUntil("Work saved", 15, () -> !AddressController.INSTANCE.getWorkAddress().isEmptyFavourite());
        pick(R.id.addDestination, "Work");
        waitForScreen(BookingFragment.class, 20);
        assertEquals("Canary Wharf", BookingController.getInstance().destinationAddress.addressFirstLine);
    }

    @Test
    public void aFavouriteFromMyFavouritesBecomesTheDestination() {
        pick(R.id.addDestination, activity.getString(R.string.my_favourites));
        RecyclerView list = waitForScreen(FavouritesListFragment.class, 10).requireView().findViewById(R.id.favouritesRecyclerView);
        // Three rows; the one at position 2 is expected to hold Greenwich Park.
        waitUntil("the favourites", 15, () -> list.getAdapter().getItemCount() == 3);
        // The list lays out no rows until it is laid out, so without a frame the holder at
        // position 2 would be null.
        list.layout(0, 0, 1080, 1920);
        click(list.findViewHolderForAdapterPosition(2).itemView);
        waitForScreen(BookingFragment.class, 20);
        assertEquals("Greenwich Park", BookingController.getInstance().destinationAddress.addressFirstLine);
    }

    @Test
    public void aPopularPlaceIsListedBeforeTheSearchHitsAndPicked() {
        home.requireView().findViewById(R.id.addDestination).findViewById(R.id.editAddress).requestFocus();
        ((EditText) home.requireView().findViewById(R.id.addDestination).findViewById(R.id.editAddress)).setText("Paddington");
        RecyclerView list = home.requireView().findViewById(R.id.currentRecyclerView);
        // Two rows: the popular place, listed before the search hit.
        waitUntil("the popular place and the search hit", 15, () -> list.getAdapter().getItemCount() == 2);
        click(row(home.requireView(), "Paddington"));
        waitForScreen(BookingFragment.class, 20);
        // The row matched "Paddington" by its start, and the stored name is the place's full one.
        assertEquals("Paddington Station", BookingController.getInstance().destinationAddress.addressFirstLine);
    }
}
