// Stand-in for Google Play services maps' CameraPosition: where the map's camera looks (target and zoom).
package com.google.android.gms.maps.model;

public final class CameraPosition {
    public final LatLng target;
    public final float zoom;

    /**
     * Takes no tilt or bearing, unlike the real constructor, which needs both.
     */
    public CameraPosition(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
