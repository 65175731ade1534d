package com.ralvirex.premiumapp3.favourites;


import app.address.AddFavouriteAddressFragment;
import app.address.AddFavouriteNameFragment;
import app.address.EditFavouriteFragment;
import com.caronaapp.rs.R;
import com.ralvirex.premiumapp3.after.AfterHost;
import com.ralvirex.premiumapp3.booking.BookingHost;
import com.ralvirex.premiumapp3.ui.controls.CardViewEditText;
import com.ralvirex.premiumapp3.ui.fragments.FavouritesListFragment;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class FavouritesTest extends AfterHost {
    private FavouritesListFragment favourites() {
        menu(2);
        return waitForScreen(FavouritesListFragment.class, 10);
    }

    /** On the address screen: types the query and, after the search's pause, taps the result that starts with it. */
    private void pick(String query) {
        search(waitForScreen(AddFavouriteAddressFragment.class, 10), 0, query);
    }

    private String favourite(int row) {
        FavouritesListFragment list = waitForScreen(FavouritesListFragment.class, 15);
        // Name and address as one "name: address" string, so a single startsWith checks both.
        return text(row(list, R.id.favouritesRecyclerView, row), R.id.favouriteRowName) + ": "
                + text(row(list, R.id.favouritesRecyclerView, row), R.id.favouriteRowAddress);
    }

    @Test
    public void theListHasHomeAndWorkAndHomeIsAddedBySearch() {
        home();
        tapRow(favourites(), R.id.favouritesRecyclerView, 0);
        pick("Tower of London");
        // startsWith, since the saved address line can go on after the place name.
        waitUntil("Home saved", 15, () -> favourite(0).startsWith("Home: Tower of London"));
        // An unset slot shows the add-slot text where its address would be.
        assertEquals("Work: " + activity.getString(R.string.favourites_add_slot), favourite(1));
    }

    @Test
    public void aNamedFavouriteIsAddedRenamedMovedAndDeleted() {
        home();
        tap(favourites(), R.id.addFavourite);
        pick("King's Cross");
        AddFavouriteNameFragment naming = waitForScreen(AddFavouriteNameFragment.class, 10);
        ((CardViewEditText) naming.requireView().findViewById(R.id.favouriteName)).setText("Station");
        tap(naming, R.id.favouriteNameConfirm);
        // A named favourite goes after Home and Work, at row 2.
        waitUntil("the named favourite", 15, () -> favourite(2).startsWith("Station: King's Cross"));

        tapRow(waitForScreen(FavouritesListFragment.class, 5), R.id.favouritesRecyclerView, 2);
        EditFavouriteFragment edit = waitForScreen(EditFavouriteFragment.class, 10);
        type(edit, R.id.name, "Trains");
        tap(edit, R.id.saveFavourite);
        waitUntil("the new name", 15, () -> favourite(2).startsWith("Trains: King's Cross"));

        tapRow(waitForScreen(FavouritesListFragment.class, 5), R.id.favouritesRecyclerView, 2);
        tap(waitForScreen(EditFavouriteFragment.class, 10), R.id.addressContainer);
        pick("Waterloo");
        waitUntil("the new address", 15, () -> favourite(2).startsWith("Trains: Waterloo"));

        tapRow(waitForScreen(FavouritesListFragment.class, 5), R.id.favouritesRecyclerView, 2);
        tap(waitForScreen(EditFavouriteFragment.class, 10), R.id.delete);
        // The delete only happens once the confirmation dialog is accepted.
        confirmDialog();
        // find can give null while the list is being shown again. A count of 2 means only Home and
        // Work remain.
        waitUntil("the favourite gone", 15, () -> {
            FavouritesListFragment list = find(FavouritesListFragment.class);
            return list != null && ((RecyclerView) list.requireView().findViewById(R.id.favouritesRecyclerView)).getAdapter().getItemCount() == 2;
        });
    }

    @Test
    public void workWhereHomeIsAlreadySavedIsRefused() {
        home();
        tapRow(favourites(), R.id.favouritesRecyclerView, 0);
        pick("Tower of London");
        waitUntil("Home saved", 15, () -> favourite(0).startsWith("Home: Tower of London"));
        tapRow(waitForScreen(FavouritesListFragment.class, 5), R.id.favouritesRecyclerView, 1);
        // The same place Home already holds. The refusal arrives as a toast carrying the
        // failed-location text.
        pick("Tower of London");
        assertEquals(activity.getString(R.string.add_favourite_failed_location), toastMessage());
    }
}
