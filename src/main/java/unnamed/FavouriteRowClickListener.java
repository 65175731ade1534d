/*
 * Forwards a click on a favourite row to a two-argument callback, passing the FavouriteAddress and
 * a flag that id 0 sets to false and id 1 sets to true; any other id throws NullPointerException.
 */
package unnamed;

import android.view.View;

import com.ralvirex.premiumapp3.feeddata.FavouriteAddress;

import kotlin.jvm.functions.Function2;

public final class FavouriteRowClickListener implements View.OnClickListener {
    // Selects the action performed on click.
    public final int id;
    /**
     * Cast to Function2 on every click, so a callback of another type fails only when the row is
     * tapped.
     */
    public final Object callback;
    public final Object address;

    public FavouriteRowClickListener(int id, Object callback, Object address) {
        this.id = id;
        this.callback = callback;
        this.address = address;
    }

    @Override
    public final void onClick(View view) {
        switch (this.id) {
            case 0:
                ((Function2) this.callback).invoke((FavouriteAddress) this.address, false);
                return;
            case 1:
                ((Function2) this.callback).invoke((FavouriteAddress) this.address, true);
                return;
            default:
                throw null;
        }
    }
}
