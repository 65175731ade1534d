package com.ralvirex.premiumapp3.booking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import app.address.LocationPickerFragment;
import app.address.UpdateAddressFragment;
import com.caronaapp.rs.R;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;
import com.ralvirex.premiumapp3.services.BookingController;
import com.ralvirex.premiumapp3.services.LocationController;
import com.ralvirex.premiumapp3.ui.fragments.BookingFragment;
import com.ralvirex.premiumapp3.ui.fragments.MapViewFragment;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

public class MapPickTest extends BookingHost {
    @Test
    public void aPointDraggedUnderThePinBecomesTheDestination() {
        BookingFragment booking = journey("King's Cross", "Tower of London");
        // A finger's tap puts the window in touch mode; out of it, the first address field takes the focus and the pickup stage.
        ReflectionHelpers.callInstanceMethod(booking.requireView().getRootView().getParent(), "ensureTouchMode", ClassParameter.from(boolean.class, true));
        // The destination's marker opens the screen to update that address.
        click(booking.requireView().findViewById(R.id.destinationMarkerAddress).findViewById(R.id.marker));
        click(waitForScreen(UpdateAddressFragment.class, 10).requireView().findViewById(R.id.locationPinLayout));
        LocationPickerFragment picker = waitForScreen(LocationPickerFragment.class, 10);
        View confirm = picker.requireView().findViewById(R.id.locationPickerConfirm);
        waitUntil("the destination under the pin", 15, confirm::isEnabled);
        // The camera starts on the destination's point.
        assertEquals(new LatLng(51.5081, -0.0759), LocationController.INSTANCE.getCameraTarget());
        // The map is dragged 200 pixels to the left.
        drag(mapView(find(MapViewFragment.class).requireView()), -200);
        LatLng target = LocationController.INSTANCE.getCameraTarget();
        assertNotEquals(new LatLng(51.5081, -0.0759), target);
        // Confirm is awaited again, as the address under the new point is looked up after the
        // drag.
        waitUntil("the address under the pin", 15, confirm::isEnabled);
        click(confirm);
        waitForScreen(BookingFragment.class, 10);
        assertEquals(target, BookingController.getInstance().destinationAddress.getLatLng());
        // The pickup stays the one chosen by search.
        assertEquals("King's Cross Station", BookingController.getInstance().pickupAddress.addressFirstLine);
    }

    /** A finger drawn across the map by dx pixels, then lifted. */
    private void drag(View map, int dx) {
        // All events share one down time; the moves come 20 ms apart and the lift at 100 ms.
        long now = SystemClock.uptimeMillis();
        float x = map.getWidth() / 2f, y = map.getHeight() / 2f;
        map.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // The distance is split in quarters: for -200, moves at -50, -100, -150, then -200.
        for (int i = 1; i <= 4; i++) map.dispatchTouchEvent(MotionEvent.obtain(now, now + 20 * i, MotionEvent.ACTION_MOVE, x + dx * i / 4f, y, 0));
        map.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, x + dx, y, 0));
        // Lets the map's camera and listeners settle before the target is read.
        run(200);
    }

    /**
     * Depth-first search for the map view; null when there is none.
     */
    private static View mapView(View view) {
        if (view instanceof MapView) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = mapView(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }
}
