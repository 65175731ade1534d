package app.model

import app.events.EventBus

/**
 * Posted to EventBus as soon as it is constructed.
 */
class BookingRouteEvent(
    val bookingId: Int,
    val isAvailable: Boolean
) {
    /**
     * Both fields are set before this post, so subscribers read their final values.
     */
    init {
        EventBus.post(this)
    }
}
