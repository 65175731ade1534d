package app.model

import app.events.EventBus

/**
 * Constructing an instance posts it to EventBus, so creating it sends it.
 */
class BookingBitmapLoaded(val index: Int) {
	/**
	 * index is assigned before this init runs, so subscribers receive it.
	 */
	init {
		EventBus.post(this)
	}
}
