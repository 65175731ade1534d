package app.model

import app.events.EventBus

/**
 * Posted to EventBus on construction.
 */
class FavouritesResponse(val isSuccessful: Boolean) {
    /**
     * isSuccessful is assigned before init runs, so subscribers read its value.
     */
    init {
        EventBus.post(this)
    }
}
