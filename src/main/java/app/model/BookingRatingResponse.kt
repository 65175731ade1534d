package app.model

import app.events.EventBus

/**
 * Posted to EventBus as soon as it is constructed.
 */
class BookingRatingResponse(val isSuccessful: Boolean) {
    /**
     * isSuccessful is assigned before init, so subscribers can branch on it.
     */
    init {
        EventBus.post(this)
    }
}
