package app.model

import app.events.EventBus

/**
 * Constructing an instance posts it to EventBus, so creating it sends it.
 */
class BookingLoadFailed(@JvmField val bookingId: Int) {
	init {
		EventBus.post(this)
	}
}
