package app.model

import app.events.EventBus
import com.google.android.gms.maps.model.LatLng
import java.util.LinkedList

/**
 * Posted to EventBus on construction; callSign may be null.
 */
class SnappedRoute(val snappedPoints: LinkedList<LatLng>, val heading: Float, val callSign: String?) {
    init {
        EventBus.post(this)
    }
}
