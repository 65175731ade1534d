package app.events

import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.LatLng

/**
 * The cars shown on the main map, one CarMarker per call sign and vendor. While hidden the markers
 * are kept off the map and go back on when the layer is shown again.
 */
class VehicleMarkerLayer {
    /**
     * Keyed by call sign and vendor; setVisibility, setZoom and clear act on every value here.
     */
    val markers = HashMap<String, CarMarker>()

    /** The entries the markers were last built from, to skip a report that changed nothing. */
    var lastEntries: List<Entry>? = null

    var isVisible = false
        private set

    /** The map's zoom, which new markers take their size from. */
    var zoom = 14f
        private set

    fun setVisibility(visible: Boolean, map: GoogleMap) {
        // A repeated call with the same value returns early, so markers are never added to the map
        // twice.
        if (isVisible == visible) return
        isVisible = visible
        for (marker in markers.values) {
            if (visible) marker.addTo(map) else marker.remove()
        }
    }

    fun setZoom(zoom: Float) {
        this.zoom = zoom
        for (marker in markers.values) {
            marker.setZoom(zoom)
        }
    }

    fun clear() {
        for (marker in markers.values) {
            marker.remove()
        }
        markers.clear()
        // Resetting lastEntries makes the next report rebuild the markers, even when its entries
        // are unchanged.
        lastEntries = null
    }

    data class Entry(val latLng: LatLng, val heading: Float, val callSign: String?, val vendorId: String?)
}
