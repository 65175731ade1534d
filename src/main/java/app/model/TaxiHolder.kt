/*
 * Wraps a taxi location point and posts itself to EventBus on construction.
 */
package app.model

import app.events.EventBus
import app.events.TaxiLocationPoint

class TaxiHolder(val taxi: TaxiLocationPoint) {
    init {
        EventBus.post(this)
    }
}
