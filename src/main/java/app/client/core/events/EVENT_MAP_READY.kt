package app.client.core.events

import app.events.EventBus

/**
 * The main map has loaded; posted to EventBus on construction.
 */
class EVENT_MAP_READY {
    init {
        EventBus.post(this)
    }
}
