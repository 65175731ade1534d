package unnamed;

import android.view.View;

import app.client.core.ui.bookingadapters.AddressResultAdapter;

/**
 * Ids 0 to 9 route a click on an address row; item must be a d.h.a.a.a.
 */
public final class AddressActionClickListener implements View.OnClickListener {
    // Selects the action performed on click.
    public final int id;
    public final Object holder;
    public final Object item;

    public AddressActionClickListener(int id, Object holder, Object item) {
        this.id = id;
        this.holder = holder;
        this.item = item;
    }

    @Override
    public final void onClick(View view) {
        // Only id 1 selects the item; the others pass field f, j or m of the item to handleAction,
        // with ids 0, 2 and 9 using f, 3, 5 and 6 using j, and 4, 7 and 8 using m.
        switch (this.id) {
            case 0:
                ((AddressResultAdapter.AddressViewHolder) this.holder).handleAction(((d.h.a.a.a) this.item).f);
                return;
            case 1:
                ((AddressResultAdapter.AddressViewHolder) this.holder).selectItem((d.h.a.a.a) this.item);
                return;
            case 2:
                ((AddressResultAdapter.AddressViewHolder) this.holder).handleAction(((d.h.a.a.a) this.item).f);
                return;
            case 3:
                ((AddressResultAdapter.AddressViewHolder) this.holder).handleAction(((d.h.a.a.a) this.item).j);
                return;
            case 4:
                ((AddressResultAdapter.AddressViewHolder) this.holder).handleAction(((d.h.a.a.a) this.item).m);
                return;
            case 5:
                ((AddressResultAdapter.AddressViewHolder) this.holder).handleAction(((d.h.a.a.a) this.item).j);
                return;
            case 6:
                ((AddressResultAdapter.AddressViewHolder) this.holder).handleAction(((d.h.a.a.a) this.item).j);
                return;
            case 7:
                ((AddressResultAdapter.AddressViewHolder) this.holder).handleAction(((d.h.a.a.a) this.item).m);
                return;
            case 8:
                ((AddressResultAdapter.AddressViewHolder) this.holder).handleAction(((d.h.a.a.a) this.item).m);
                return;
            case 9:
                ((AddressResultAdapter.AddressViewHolder) this.holder).handleAction(((d.h.a.a.a) this.item).f);
                return;
            default:
                // Ids outside 0 to 9 throw a NullPointerException.
                throw null;
        }
    }
}
