/*
 * Pairs an int id with possibly null vehicle details, and posts itself to EventBus.
 */
package app.model

import app.events.EventBus
import com.ralvirex.premiumapp3.feeddata.VehicleDetails

class VehicleDetailsHolder(
    val id: Int,
    val details: VehicleDetails?
) {
    init {
        EventBus.post(this)
    }
}
