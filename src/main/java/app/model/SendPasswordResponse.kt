package app.model

import app.events.EventBus as EventDispatcher

/**
 * Constructing an instance posts it to EventDispatcher, so creating it sends it.
 */
class SendPasswordResponse(val isEnabled: Boolean, val isVisible: Boolean) {
	init {
		EventDispatcher.post(this)
	}
}
