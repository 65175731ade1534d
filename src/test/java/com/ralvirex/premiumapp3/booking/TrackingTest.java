package com.ralvirex.premiumapp3.booking;

import static org.junit.Assert.assertEquals;

import android.view.View;

import app.address.BookingDetailsFragment;
import app.events.CarMarker;
import app.events.TaxiLocationPoint;
import app.model.TaxiHolder;
import com.caronaapp.rs.R;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.ralvirex.premiumapp3.ui.fragments.MapViewFragment;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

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
        // A fix a kilometre away that reports no heading: the car shown jumps there, facing the way it went.
        waitUntil("the car drawn", 20, () -> find(MapViewFragment.class).getTrackingMarkers().getTaxiMarker().isAdded());
        CarMarker drawn = find(MapViewFragment.class).getTrackingMarkers().getTaxiMarker();
        // A direction 97° off the car's current heading. A marker that kept its old heading then
        // misses the last check by far more than its 1° tolerance. For example, heading 300 gives
        // way 37.
        double way = (drawn.getHeading() + 97) % 360;
        LatLng from = drawn.getPosition();
        // 0.009° of latitude is about a kilometre. A degree of longitude shrinks with
        // cos(latitude), so the east part is divided by it to keep the step the same length. At
        // 51.5° that turns 0.009 into about 0.0145°.
        LatLng far = new LatLng(from.latitude + 0.009 * Math.cos(Math.toRadians(way)),
                from.longitude + 0.009 * Math.sin(Math.toRadians(way)) / Math.cos(Math.toRadians(from.latitude)));
        // A heading of -1f is the "no heading" case, so the marker has to take its direction from
        // the move itself.
        new TaxiHolder(new TaxiLocationPoint(far, -1f, drawn.getCallSign(), 1000L));
        CarMarker moved = find(MapViewFragment.class).getTrackingMarkers().getTaxiMarker();
        Marker shown = ReflectionHelpers.getField(moved, "marker");
        assertEquals(far, shown.getPosition());
        // The drawn marker is turned by the heading's remainder within ±7.5°. For example, heading
        // 52 gives (59.5 % 15) - 7.5 = 7.
        assertEquals((moved.getHeading() + 7.5f) % 15 - 7.5f, shown.getRotation(), 0.01f);
        // Wraps the difference into -180..180, so 359 against 1 counts as -2° rather than 358°.
        assertEquals(0, ((moved.getHeading() - way) % 360 + 540) % 360 - 180, 1);
    }
}
