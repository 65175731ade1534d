package app.model

import app.events.EventBus

/**
 * Constructing an instance posts it to EventBus, so creating it sends it.
 */
class ConfirmCodeError(val isIncorrectCode: Boolean) {
	/**
	 * isIncorrectCode is assigned before posting, so subscribers can tell the error kinds apart.
	 */
	init {
		EventBus.post(this)
	}
}
