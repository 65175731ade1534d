package app.model

import app.events.EventBus

/**
 * Constructing an instance posts it to EventBus, so creating it sends it.
 */
class FlagHolder4(val isActive: Boolean) {
	init {
		EventBus.post(this)
	}
}
