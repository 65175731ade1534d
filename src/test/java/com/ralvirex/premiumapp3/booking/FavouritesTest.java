package com.ralvirex.premiumapp3.booking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.widget.EditText;

import app.address.AddFavouriteAddressFragment;
import app.address.AddFavouriteNameFragment;
import app.address.EditFavouriteFragment;
import com.caronaapp.rs.R;
import com.ralvirex.premiumapp3.services.AddressController;
import com.ralvirex.premiumapp3.ui.dialogs.CustomMessageDialogFragment;
import com.ralvirex.premiumapp3.ui.fragments.CurrentLocationFragment;
import com.ralvirex.premiumapp3.ui.fragments.FavouritesListFragment;

import org.junit.Test;

public class FavouritesTest extends BookingHost {
    /** From the main map: the destination's list, then 'My favourites'. */
    private FavouritesListFragment favourites() {
        CurrentLocationFragment home = home();
        home.requireView().findViewById(R.id.addDestination).findViewById(R.id.editAddress).requestFocus();
        waitUntil("My favourites", 10, () -> row(home.requireView(), "My favourites") != null);
        click(row(home.requireView(), "My favourites"));
        return waitForScreen(FavouritesListFragment.class, 10);
    }

    /** Waits for the list's row named so, and returns it. */
    private View favourite(String name) {
        waitUntil("the favourite " + name, 10, () -> listRow(find(FavouritesListFragment.class).requireView(), R.id.favouriteRowName, name) != null);
        return listRow(find(FavouritesListFragment.class).requireView(), R.id.favouriteRowName, name);
    }

    @Test
    public void homeIsSetFromTheFavouritesList() {
        favourites();
        click(favourite("Home"));
        search(waitForScreen(AddFavouriteAddressFragment.class, 10), 0, "Camden");
        waitUntil("Home at Camden", 10, () -> listRow(find(FavouritesListFragment.class).requireView(), R.id.favouriteRowAddress, "Camden Market") != null);
        assertEquals("Camden Market", AddressController.INSTANCE.getHomeAddress().addressFirstLine);
    }

    @Test
    public void workIsNotSavedWhereHomeIs() {
        homeIsSetFromTheFavouritesList();
        click(favourite("Work"));
        search(waitForScreen(AddFavouriteAddressFragment.class, 10), 0, "Camden");
        waitUntil("the reason", 10, () -> shownText(activity.findViewById(R.id.toast), R.id.toastMessage).equals("You already have a favourite at this place."));
        assertEquals(1, AddressController.INSTANCE.getFavouriteAddresses().size());
    }

    @Test
    public void aNamedFavouriteIsAddedRenamedAndDeleted() {
        FavouritesListFragment list = favourites();
        tap(list, R.id.addFavourite);
        search(waitForScreen(AddFavouriteAddressFragment.class, 10), 0, "British Museum");
        AddFavouriteNameFragment name = waitForScreen(AddFavouriteNameFragment.class, 10);
        name.getBinding().favouriteName.setText("Museum");
        click(name.getBinding().favouriteNameConfirm);
        click(favourite("Museum").findViewById(R.id.favouriteRowEdit));

        EditFavouriteFragment edit = waitForScreen(EditFavouriteFragment.class, 10);
        ((EditText) edit.requireView().findViewById(R.id.name)).setText("The museum");
        tap(edit, R.id.saveFavourite);
        click(favourite("The museum").findViewById(R.id.favouriteRowEdit));
        tap(waitForScreen(EditFavouriteFragment.class, 10), R.id.delete);
        tap(waitForScreen(CustomMessageDialogFragment.class, 10), R.id.messageDialogConfirm);
        favourite("Home");
        waitUntil("the museum gone", 10, () -> AddressController.INSTANCE.getFavouriteAddresses().isEmpty());
        assertNull(listRow(find(FavouritesListFragment.class).requireView(), R.id.favouriteRowName, "The museum"));
    }
}
