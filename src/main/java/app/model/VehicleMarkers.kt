/*
 * Wraps a vehicle marker list and posts itself to EventBus on construction.
 */
package app.model

import app.events.EventBus
import com.ralvirex.premiumapp3.services.data.VehicleMarkerList

class VehicleMarkers(
    val vehicleMarkerList: VehicleMarkerList
) {
    init {
        EventBus.post(this)
    }
}
