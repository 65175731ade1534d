/*
 * Handles a click on an address list row by running one of three actions picked by id: open the
 * add-favourite screen for the entry's category, open the edit screen for its favourite id, or
 * select the address. Every case reaches the adapter through the holder and reads the entry, so
 * holder must be an AddressListAdapter.AddressViewHolder and entry an AppAddress, or the cast
 * throws ClassCastException on click. Selecting an autocomplete address starts a Google place
 * lookup whose task sits in a static field on AddressController, shared by all clicks.
 */
package unnamed;

import android.os.AsyncTask;
import android.view.View;

import com.ralvirex.premiumapp3.feed.GooglePlaceLookup;
import com.ralvirex.premiumapp3.feeddata.AppAddress;
import com.ralvirex.premiumapp3.feeddata.AutocompleteAddress;
import com.ralvirex.premiumapp3.feeddata.BookingContent;
import com.ralvirex.premiumapp3.services.AddressController;
import com.ralvirex.premiumapp3.services.SettingsController;
import com.ralvirex.premiumapp3.utils.Tasks;

import app.presentation.PresentationController;
import app.ui.bookingadapters.AddressListAdapter;

import kotlin.jvm.internal.Intrinsics;

public final class FavouriteActionClickListener implements View.OnClickListener {
    // Selects the action performed on click.
    public final int id;
    public final Object holder;
    public final Object entry;

    public FavouriteActionClickListener(int id, Object holder, Object entry) {
        this.id = id;
        this.holder = holder;
        this.entry = entry;
    }

    @Override
    public final void onClick(View view) {
        switch (this.id) {
            case 0:
                ((AddressListAdapter.AddressViewHolder) this.holder).adapter.presentationController.showAddFavourite(((AppAddress) this.entry).getFavouriteCategory(), null, false);
                return;
            case 1:
                PresentationController presentationController = ((AddressListAdapter.AddressViewHolder) this.holder).adapter.presentationController;
                Long favouriteId = ((AppAddress) this.entry).getFavouriteId();
                // A null favourite id fails here with an exception instead of being passed on to
                // showEditFavourite.
                Intrinsics.checkNotNullExpressionValue(favouriteId, "entry.favouriteId");
                presentationController.showEditFavourite(favouriteId, false);
                return;
            case 2:
                // A placeholder favourite has nothing to select yet, so it opens the same add
                // screen as id 0.
                if (((AppAddress) this.entry).isEmptyFavourite()) {
                    ((AddressListAdapter.AddressViewHolder) this.holder).adapter.presentationController.showAddFavourite(((AppAddress) this.entry).getFavouriteCategory(), null, false);
                    return;
                }
                if (((AppAddress) this.entry).isAutoCompleteAddress()) {
                    AutocompleteAddress autocompleteAddress = ((AppAddress) this.entry).getAutocompleteAddress();
                    BookingContent.StageType stageType = ((AddressListAdapter.AddressViewHolder) this.holder).adapter.stageType;
                    AsyncTask<Void, Void, Tasks.Result<GooglePlaceLookup>> asyncTask = AddressController.googlePlaceTask;
                    // Cancelling the earlier lookup, if any, keeps at most one place lookup
                    // running when rows are tapped in quick succession.
                    if (asyncTask != null) {
                        asyncTask.cancel(true);
                    }
                    // Storing the new task in the shared static field is what lets the next click
                    // cancel it.
                    AddressController.googlePlaceTask = GooglePlaceLookup.perform(autocompleteAddress, stageType, SettingsController.getPlaceLookupKey());
                } else {
                    AddressController.INSTANCE.selectAddress((AppAddress) this.entry, ((AddressListAdapter.AddressViewHolder) this.holder).adapter.stageType);
                }
                return;
            default:
                // Any id other than 0, 1 or 2 throws NullPointerException.
                throw null;
        }
    }
}
