package app.model

import app.events.EventBus

/**
 * Posted to EventBus as soon as it is constructed.
 */
class HideToastEvent(val allowFade: Boolean) {
    /**
     * allowFade is assigned before posting, so subscribers can choose how to hide.
     */
    init {
        EventBus.post(this)
    }
}
