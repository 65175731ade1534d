// Stand-in for Google Play services maps' VisibleRegion: the map's visible corners for one camera position.
package com.google.android.gms.maps.model;

/**
 * Only two corners here; the maps library also gives nearLeft, farRight and latLngBounds.
 */
public final class VisibleRegion {
    public final LatLng farLeft;
    public final LatLng nearRight;

    public VisibleRegion(LatLng farLeft, LatLng nearRight) {
        this.farLeft = farLeft;
        this.nearRight = nearRight;
    }
}
