package app.model

import app.events.EventBus

/**
 * Constructing an instance posts it; showMarkers defaults false, animate true.
 */
class ShowMapEvent(val isMapVisible: Boolean, @JvmField val showMarkers: Boolean = false, val animate: Boolean = true) {
	/**
	 * All three flags, defaults included, are set before this post.
	 */
	init {
		EventBus.post(this)
	}
}
