package app.model

import app.events.EventBus

/**
 * Constructing an instance posts it to EventBus, so creating it sends it.
 */
class TravelProgramQAResponse(val timestamp: Long, val isExpired: Boolean) {
	init {
		EventBus.post(this)
	}
}
