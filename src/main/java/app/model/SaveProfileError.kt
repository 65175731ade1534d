package app.model

import app.events.EventBus

/**
 * Constructing an instance posts it to EventBus, so creating it sends it.
 */
class SaveProfileError(val isWarning: Boolean) {
	/**
	 * isWarning is assigned before posting, so subscribers can grade the error.
	 */
	init {
		EventBus.post(this)
	}
}
