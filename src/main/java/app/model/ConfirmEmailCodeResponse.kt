package app.model

import app.events.EventBus

/**
 * Constructing an instance posts it to EventBus, so creating it sends it.
 */
class ConfirmEmailCodeResponse(val email: String) {
	/**
	 * email is assigned before init, so subscribers receive the confirmed address.
	 */
	init {
		EventBus.post(this)
	}
}
