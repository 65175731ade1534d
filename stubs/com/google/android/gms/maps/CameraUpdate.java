// Stand-in for Google Play services maps' CameraUpdate: a camera move, worked out against the map it is
// applied to.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

public abstract class CameraUpdate {
    CameraUpdate() {
    }

    /** The camera position this update leads to on the given map, zoom held within the map's limits. */
    abstract CameraPosition resolve(GoogleMap map);
}
