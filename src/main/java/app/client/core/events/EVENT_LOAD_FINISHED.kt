package app.client.core.events

import app.events.EventBus

/**
 * Start-up has finished loading; posted to EventBus on construction.
 */
class EVENT_LOAD_FINISHED {
    init {
        EventBus.post(this)
    }
}
