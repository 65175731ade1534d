package app.model

import app.events.EventBus

/**
 * Posted to EventBus on construction; nothing in the app listens for it.
 */
class EVENT_FORCE_ACTION_BAR_SHADOW(flag: Boolean) {
    /**
     * flag is not stored as a property, so the posted object does not carry it.
     */
    init {
        EventBus.post(this)
    }
}
