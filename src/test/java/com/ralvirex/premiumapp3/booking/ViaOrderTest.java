package com.ralvirex.premiumapp3.booking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import app.address.AddAddressFragment;
import app.address.AddViaFragment;
import app.address.UpdateAddressFragment;
import app.ui.bookingadapters.StageTouchCallback;
import com.caronaapp.rs.R;
import com.ralvirex.premiumapp3.services.BookingController;
import com.ralvirex.premiumapp3.ui.fragments.BookingFragment;

import org.junit.Test;

public class ViaOrderTest extends BookingHost {
    @Test
    public void aStopDraggedBelowTheDestinationSwapsThemAndTheNewStopCanBeEdited() {
        AddViaFragment via = stopsWithTrafalgar();
        // Row 1 holds Trafalgar and row 2 the destination. After the drag Trafalgar is the
        // destination and row 1 holds the Tower, which the search then replaces.
        drag(via, 1, 2);
        click(stop(via, 1).itemView.findViewById(R.id.txtAddress));
        search(waitForScreen(AddAddressFragment.class, 10), 0, "British Museum");
        click(waitForScreen(AddViaFragment.class, 10).requireView().findViewById(R.id.confirm));
        waitForScreen(BookingFragment.class, 10);
        assertEquals("British Museum", BookingController.getInstance().firstViaAddress.addressFirstLine);
        assertEquals("Trafalgar Square", BookingController.getInstance().destinationAddress.addressFirstLine);
    }

    @Test
    public void backFromTheStopsScreenDropsTheStopAndTheNewOrder() {
        drag(stopsWithTrafalgar(), 1, 2);
        // Leaving without confirming must keep neither the added stop nor the swapped order.
        activity.onBackPressed();
        run(200);
        assertNull(BookingController.getInstance().firstViaAddress);
        assertEquals("Tower of London", BookingController.getInstance().destinationAddress.addressFirstLine);
    }

    /** From the main map: a journey from King's Cross to the Tower, and on its stops screen Trafalgar Square added as a stop. */
    private AddViaFragment stopsWithTrafalgar() {
        BookingFragment booking = journey("King's Cross", "Tower of London");
        click(booking.requireView().findViewById(R.id.destinationMarkerAddress).findViewById(R.id.marker));
        click(waitForScreen(UpdateAddressFragment.class, 10).requireView().findViewById(R.id.addDestination).findViewById(R.id.addViaIcon));
        click(stop(waitForScreen(AddViaFragment.class, 10), 1).itemView.findViewById(R.id.txtAddress));
        search(waitForScreen(AddAddressFragment.class, 10), 0, "Trafalgar");
        return waitForScreen(AddViaFragment.class, 10);
    }

    /** The drag as ItemTouchHelper runs it: the row lifted, moved over the other's, dropped. */
    private void drag(AddViaFragment via, int from, int to) {
        RecyclerView stops = via.requireView().findViewById(R.id.stageRecyclerView);
        // A fresh callback is driven directly rather than through an attached ItemTouchHelper, so
        // no touch events are needed. The calls follow a real drag: lift, move, drop, clear.
        StageTouchCallback drag = new StageTouchCallback(via);
        RecyclerView.ViewHolder lifted = stop(via, from);
        drag.onSelectedChanged(lifted, ItemTouchHelper.ACTION_STATE_DRAG);
        drag.onMove(stops, lifted, stop(via, to));
        // The drop is reported both ways ItemTouchHelper reports it: selection back to idle, then
        // clearView.
        drag.onSelectedChanged(null, ItemTouchHelper.ACTION_STATE_IDLE);
        drag.clearView(stops, lifted);
        run(200);
    }

    /** The view holder of the journey's stop at the position on the stops screen. */
    private RecyclerView.ViewHolder stop(AddViaFragment via, int position) {
        // Runs the looper first so the rows are laid out. findViewHolderForAdapterPosition gives
        // null for a position with no laid-out row.
        run(200);
        return ((RecyclerView) via.requireView().findViewById(R.id.stageRecyclerView)).findViewHolderForAdapterPosition(position);
    }
}
