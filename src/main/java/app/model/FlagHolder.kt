package app.model

import app.events.EventBus

/**
 * Posted to EventBus on construction.
 */
class FlagHolder(val flag: Boolean) {
    init {
        EventBus.post(this)
    }
}
