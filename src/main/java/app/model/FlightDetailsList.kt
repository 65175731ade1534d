/*
 * Wraps a list of flight details and posts itself to EventBus when built.
 */
package app.model

import app.events.EventBus
import com.ralvirex.premiumapp3.feeddata.FlightDetails

class FlightDetailsList(
    val flightDetails: List<FlightDetails>
) {
    init {
        EventBus.post(this)
    }
}
