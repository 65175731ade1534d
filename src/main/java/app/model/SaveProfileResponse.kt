package app.model

import app.events.EventBus

/**
 * The profile was saved; carries no data and posts itself to EventBus on construction.
 */
class SaveProfileResponse {
    /**
     * Has no fields; subscribers learn only that the save finished.
     */
    init {
        EventBus.post(this)
    }
}
