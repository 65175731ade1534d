package app.model

import app.events.EventBus

/**
 * The tracked taxi's marker is to be moved on; carries no data and posts itself to EventBus on construction.
 */
class MoveTaxiEvent {
    /**
     * Has no fields; each construction asks subscribers for one move.
     */
    init {
        EventBus.post(this)
    }
}
