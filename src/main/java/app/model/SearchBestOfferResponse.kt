package app.model

import app.events.EventBus

/**
 * Constructing an instance posts it to EventBus, so creating it sends it.
 */
class SearchBestOfferResponse(val name: String?, val isSelected: Boolean) {
	init {
		EventBus.post(this)
	}
}
