package app.model

import app.events.EventBus as EventDispatcher

/**
 * Constructing an instance posts it to EventDispatcher; text may be null.
 */
class SaveJudoCardError(val text: String? = null) {
	init {
		EventDispatcher.post(this)
	}
}
