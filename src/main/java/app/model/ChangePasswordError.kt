package app.model

import app.events.EventBus

/**
 * Carries no data; constructing it posts the event to EventBus.
 */
class ChangePasswordError {
    /**
     * Carries no reason; subscribers cannot tell one failure from another.
     */
    init {
        EventBus.post(this)
    }
}
