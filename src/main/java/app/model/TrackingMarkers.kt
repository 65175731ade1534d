package app.model

import app.events.EventBus
import com.google.android.gms.maps.model.LatLng

/**
 * Posted to EventBus on construction; every corner and value may be null.
 */
class TrackingMarkers(
    val cornerA: LatLng?,
    val cornerB: LatLng?,
    val cornerC: LatLng?,
    val cornerD: LatLng?,
    val primaryValue: Int?,
    val secondaryValue: Int?
) {
    init {
        EventBus.post(this)
    }
}
