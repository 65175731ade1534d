/*
 * Opens the favourites view for the adapter's booking stage on click, passing true as the first
 * argument; ids 0 and 1 take the same path and any other id throws NullPointerException.
 */
package unnamed;

import android.view.View;

import app.ui.bookingadapters.AddressListAdapter;

public final class ShowFavouritesClickListener implements View.OnClickListener {
    // Selects the action performed on click.
    public final int id;
    /**
     * Must be an AddressListAdapter.AddressViewHolder; the cast happens on each click and throws
     * ClassCastException otherwise.
     */
    public final Object holder;

    public ShowFavouritesClickListener(int id, Object holder) {
        this.id = id;
        this.holder = holder;
    }

    @Override
    public final void onClick(View view) {
        switch (this.id) {
            case 0:
                // The stage type is read at click time, so it follows any later change to the
                // adapter's stageType.
                AddressListAdapter addressListAdapter = ((AddressListAdapter.AddressViewHolder) this.holder).adapter;
                addressListAdapter.presentationController.showFavourites(true, addressListAdapter.stageType);
                return;
            case 1:
                AddressListAdapter addressListAdapter2 = ((AddressListAdapter.AddressViewHolder) this.holder).adapter;
                addressListAdapter2.presentationController.showFavourites(true, addressListAdapter2.stageType);
                return;
            default:
                throw null;
        }
    }
}
