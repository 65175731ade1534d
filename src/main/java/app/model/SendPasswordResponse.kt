package app.model

import app.events.EventBus

/**
 * Constructing an instance posts it to EventBus, so creating it sends it.
 */
class SendPasswordResponse(val isEnabled: Boolean, val isVisible: Boolean) {
	init {
		EventBus.post(this)
	}
}
