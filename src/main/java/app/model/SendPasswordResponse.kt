package app.model

import app.events.EventBus

/**
 * Constructing an instance posts it to EventBus, so creating it sends it.
 */
class SendPasswordResponse(val isSent: Boolean, val isNoAccountWithEmail: Boolean) {
	/**
	 * Both flags are set before posting, so subscribers can tell the outcomes apart.
	 */
	init {
		EventBus.post(this)
	}
}
