package app.model

import app.events.EventBus

/**
 * Posted to EventBus on construction.
 */
class FavouritesResponse(val flag: Boolean) {
    init {
        EventBus.post(this)
    }
}
