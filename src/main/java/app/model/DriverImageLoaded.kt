package app.model

import app.events.EventBus

/**
 * Constructing an instance posts it to EventBus, so creating it sends it.
 */
class DriverImageLoaded(val driverId: Int) {
	/**
	 * driverId is assigned before posting, so subscribers know which image loaded.
	 */
	init {
		EventBus.post(this)
	}
}
