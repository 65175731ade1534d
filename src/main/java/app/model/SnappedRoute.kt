package app.model

import app.events.EventBus
import com.google.android.gms.maps.model.LatLng
import java.util.LinkedList

/**
 * Posted to EventBus on construction; summary may be null.
 */
class SnappedRoute(val snappedPoints: LinkedList<LatLng>, val distance: Float, val summary: String?) {
    init {
        EventBus.post(this)
    }
}
