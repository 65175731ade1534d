package app.model

import app.events.EventBus as EventDispatcher

/**
 * Constructing an instance posts it; isForced defaults false, isEnabled true.
 */
class ShowMapEvent(val isActive: Boolean, @JvmField val isForced: Boolean = false, val isEnabled: Boolean = true) {
	init {
		EventDispatcher.post(this)
	}
}
