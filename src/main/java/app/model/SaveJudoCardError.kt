package app.model

import app.events.EventBus

/**
 * Constructing an instance posts it to EventBus; text may be null.
 */
class SaveJudoCardError(val text: String? = null) {
	/**
	 * text defaults to null when omitted, and is set before posting.
	 */
	init {
		EventBus.post(this)
	}
}
