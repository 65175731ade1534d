package app.model

import app.events.EventBus as EventDispatcher

/**
 * Constructing an instance posts it to EventDispatcher, so creating it sends it.
 */
class FavouriteDeleted(val isAvailable: Boolean) {
	init {
		EventDispatcher.post(this)
	}
}
