package com.ralvirex.premiumapp3.booking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.view.ViewGroup;

import app.address.AddAddressFragment;
import app.address.AddViaFragment;
import app.address.UpdateAddressFragment;
import com.caronaapp.rs.R;
import com.ralvirex.premiumapp3.services.BookingController;
import com.ralvirex.premiumapp3.ui.fragments.BookingFragment;

import org.junit.Test;

public class ViaTest extends BookingHost {
    @Test
    public void aStopAddedOnTheWayIsBookedAndCanBeRemovedAgain() {
        BookingFragment booking = journey("King's Cross", "Tower of London");
        click(booking.requireView().findViewById(R.id.destinationMarkerAddress).findViewById(R.id.marker));
        UpdateAddressFragment update = waitForScreen(UpdateAddressFragment.class, 10);
        click(update.requireView().findViewById(R.id.addDestination).findViewById(R.id.addViaIcon));
        AddViaFragment via = waitForScreen(AddViaFragment.class, 10);
        click(stage(via, 1, R.id.addViaIcon));
        click(stage(via, 1, R.id.txtAddress));
        search(waitForScreen(AddAddressFragment.class, 10), 0, "Trafalgar");
        via = waitForScreen(AddViaFragment.class, 10);
        click(via.requireView().findViewById(R.id.confirm));
        waitForScreen(BookingFragment.class, 10);
        assertEquals("Trafalgar Square", BookingController.getInstance().firstViaAddress.addressFirstLine);

        // With a stop booked, the destination marker opens the stops screen directly, without the
        // update-address screen first.
        click(find(BookingFragment.class).requireView().findViewById(R.id.destinationMarkerAddress).findViewById(R.id.marker));
        via = waitForScreen(AddViaFragment.class, 10);
        click(stage(via, 1, R.id.removeViaIcon));
        click(via.requireView().findViewById(R.id.confirm));
        waitForScreen(BookingFragment.class, 10);
        assertNull(BookingController.getInstance().firstViaAddress);
        // Removing the stop leaves the destination as it was.
        assertEquals("Tower of London", BookingController.getInstance().destinationAddress.addressFirstLine);
    }

    /** A view of the journey's stop at the position on the stops screen. */
    private View stage(AddViaFragment via, int position, int id) {
        ViewGroup stops = via.requireView().findViewById(R.id.stageRecyclerView);
        run(200);
        // getChildAt counts laid-out children, not adapter positions. It matches the stop's
        // position only while every row is on screen and unscrolled.
        return stops.getChildAt(position).findViewById(id);
    }
}
