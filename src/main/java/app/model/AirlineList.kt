/*
 * Wraps a list of airlines and posts itself to EventBus on construction.
 */
package app.model

import app.events.EventBus
import com.ralvirex.premiumapp3.feeddata.FlightAirline

class AirlineList(
    val airlines: List<FlightAirline>
) {
    init {
        EventBus.post(this)
    }
}
