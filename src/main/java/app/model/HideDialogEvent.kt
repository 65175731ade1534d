package app.model

import app.events.EventBus

/**
 * Posted to EventBus on construction; the array may be empty.
 */
class HideDialogEvent(val tags: Array<String>) {
    /**
     * tags is set before posting; an empty array is posted all the same.
     */
    init {
        EventBus.post(this)
    }
}
