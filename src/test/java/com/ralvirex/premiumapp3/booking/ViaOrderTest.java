package com.ralvirex.premiumapp3.booking;

import static org.junit.Assert.assertEquals;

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
        BookingFragment booking = journey("King's Cross", "Tower of London");
        click(booking.requireView().findViewById(R.id.destinationMarkerAddress).findViewById(R.id.marker));
        click(waitForScreen(UpdateAddressFragment.class, 10).requireView().findViewById(R.id.addDestination).findViewById(R.id.addViaIcon));
        click(stop(waitForScreen(AddViaFragment.class, 10), 1).itemView.findViewById(R.id.txtAddress));
        search(waitForScreen(AddAddressFragment.class, 10), 0, "Trafalgar");

        // The drag as ItemTouchHelper runs it: lifted, moved over the destination's row, dropped.
        AddViaFragment via = waitForScreen(AddViaFragment.class, 10);
        RecyclerView stops = via.requireView().findViewById(R.id.stageRecyclerView);
        StageTouchCallback drag = new StageTouchCallback(via);
        RecyclerView.ViewHolder lifted = stop(via, 1);
        drag.onSelectedChanged(lifted, ItemTouchHelper.ACTION_STATE_DRAG);
        drag.onMove(stops, lifted, stop(via, 2));
        drag.onSelectedChanged(null, ItemTouchHelper.ACTION_STATE_IDLE);
        drag.clearView(stops, lifted);
        run(200);

        click(stop(via, 1).itemView.findViewById(R.id.txtAddress));
        search(waitForScreen(AddAddressFragment.class, 10), 0, "British Museum");
        click(waitForScreen(AddViaFragment.class, 10).requireView().findViewById(R.id.confirm));
        waitForScreen(BookingFragment.class, 10);
        assertEquals("British Museum", BookingController.getInstance().firstViaAddress.addressFirstLine);
        assertEquals("Trafalgar Square", BookingController.getInstance().destinationAddress.addressFirstLine);
    }

    /** The view holder of the journey's stop at the position on the stops screen. */
    private RecyclerView.ViewHolder stop(AddViaFragment via, int position) {
        run(200);
        return ((RecyclerView) via.requireView().findViewById(R.id.stageRecyclerView)).findViewHolderForAdapterPosition(position);
    }
}
