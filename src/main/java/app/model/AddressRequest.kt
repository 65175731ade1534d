package app.model

import app.events.EventBus
import com.google.android.gms.maps.model.LatLng

/**
 * Posted to EventBus on construction; position may be null.
 */
class AddressRequest(
    val position: LatLng?,
    val isGps: Boolean
) {
    /**
     * position and isGps are assigned before init runs, so subscribers see both.
     */
    init {
        EventBus.post(this)
    }
}
