package com.ralvirex.premiumapp3.booking;

import static org.junit.Assert.assertEquals;

import android.view.View;

import app.address.BookingDetailsFragment;
import app.events.CarMarker;
import com.caronaapp.rs.R;
import com.ralvirex.premiumapp3.ui.fragments.MapViewFragment;

import org.junit.Test;

public class TrackingTest extends BookingHost {
    @Test
    public void theCurrentBookingShowsItsDriverAndCarMovingOnTheMap() {
        BookingDetailsFragment trip = placeBooking("King's Cross", "Tower of London");
        View screen = trip.requireView();
        waitUntil("the driver", 20, () -> !shownText(screen, R.id.carDetails).isEmpty());
        waitUntil("the car on the map", 20, () -> find(MapViewFragment.class).getTrackingMarkers().getTaxiMarker() != null);
        CarMarker car = find(MapViewFragment.class).getTrackingMarkers().getTaxiMarker();
        assertEquals(trip.getBooking().getVehicleDetails().vehicleCallSign, car.getCallSign());
        waitUntil("the car's ETA", 20, () -> shownText(screen, R.id.bookingStatus).startsWith("Arriving in"));
    }
}
