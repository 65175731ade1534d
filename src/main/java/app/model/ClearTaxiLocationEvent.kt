package app.model

import app.events.EventBus

/**
 * The tracked taxi is to be taken off the map; carries no data and posts itself to EventBus on construction.
 */
class ClearTaxiLocationEvent {
    /**
     * The post runs inside the constructor; there is no separate send call.
     */
    init {
        EventBus.post(this)
    }
}
