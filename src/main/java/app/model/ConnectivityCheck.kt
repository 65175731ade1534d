package app.model

import app.events.EventBus as EventDispatcher

/**
 * Constructing an instance posts it to EventDispatcher, so creating it sends it.
 */
class ConnectivityCheck {
	init {
		EventDispatcher.post(this)
	}
}
