// Stand-in for Google Play services maps' CameraUpdateFactory: makes camera moves to a point and zoom, or to
// the view that fits a bounds.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdateFactory {
    private CameraUpdateFactory() {
    }

    public static CameraUpdate newLatLngZoom(final LatLng latLng, final float zoom) {
        return new CameraUpdate() {
            @Override
            CameraPosition resolve(GoogleMap map) {
                return new CameraPosition(latLng, map.clampZoom(zoom));
            }
        };
    }

    /** Centres the bounds and takes the largest zoom at which they fit the padded map less {@code padding} a side. */
    public static CameraUpdate newLatLngBounds(final LatLngBounds bounds, final int padding) {
        return new CameraUpdate() {
            @Override
            CameraPosition resolve(GoogleMap map) {
                double west = Projection.mercatorX(bounds.southwest.longitude);
                double east = Projection.mercatorX(bounds.northeast.longitude);
                if (east < west) {
                    east += 1.0d;
                }
                double north = Projection.mercatorY(bounds.northeast.latitude);
                double south = Projection.mercatorY(bounds.southwest.latitude);
                int[] mapPadding = map.getPadding();
                // A map not yet laid out still gets a zoom here; Google Maps throws instead.
                double width = Math.max(1, map.getWidth() - mapPadding[0] - mapPadding[2] - 2 * padding);
                double height = Math.max(1, map.getHeight() - mapPadding[1] - mapPadding[3] - 2 * padding);
                double zoomZeroSize = 256.0d * map.getDensity();
                double scale = Math.min(width / ((east - west) * zoomZeroSize), height / ((south - north) * zoomZeroSize));
                double x = (west + east) / 2.0d;
                LatLng centre = Projection.fromMercator(x - Math.floor(x), (north + south) / 2.0d);
                return new CameraPosition(centre, map.clampZoom((float) (Math.log(scale) / Math.log(2.0d))));
            }
        };
    }
}
