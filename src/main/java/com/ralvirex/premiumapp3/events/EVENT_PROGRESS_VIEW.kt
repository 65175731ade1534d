package com.ralvirex.premiumapp3.events

import app.events.EventBus

/**
 * Shows or dismisses the activity's progress dimmer; constructing it posts it to EventBus.
 */
class EVENT_PROGRESS_VIEW(val status: Status) {
    enum class Status {
        PROGRESS_WAITING_SHOW,
        PROGRESS_WAITING_DISMISS
    }

    /**
     * Building one posts it, so create one only to send it.
     */
    init {
        EventBus.post(this)
    }
}
