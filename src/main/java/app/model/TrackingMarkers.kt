package app.model

import app.events.EventBus
import com.google.android.gms.maps.model.LatLng

/**
 * Posted to EventBus on construction; every stop and value may be null.
 */
class TrackingMarkers(
    val pickup: LatLng?,
    val firstVia: LatLng?,
    val secondVia: LatLng?,
    val destination: LatLng?,
    val highlightColour: Int?,
    val highlightIndex: Int?
) {
    /**
     * All six fields are set before this post, so subscribers can read every stop.
     */
    init {
        EventBus.post(this)
    }
}
