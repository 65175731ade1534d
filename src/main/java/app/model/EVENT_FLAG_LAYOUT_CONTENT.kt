package app.model

import app.events.EventBus

/**
 * Posted to EventBus on construction; nothing in the app listens for it.
 */
class EVENT_FLAG_LAYOUT_CONTENT(flag: Boolean) {
    /**
     * flag is a plain constructor parameter, not a property, so subscribers cannot read it.
     */
    init {
        EventBus.post(this)
    }
}
