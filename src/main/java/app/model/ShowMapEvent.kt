package app.model

import app.events.EventBus

/**
 * Constructing an instance posts it; isForced defaults false, isEnabled true.
 */
class ShowMapEvent(val isActive: Boolean, @JvmField val isForced: Boolean = false, val isEnabled: Boolean = true) {
	init {
		EventBus.post(this)
	}
}
