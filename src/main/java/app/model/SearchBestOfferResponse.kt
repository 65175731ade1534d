package app.model

import app.events.EventBus

/**
 * Constructing an instance posts it to EventBus, so creating it sends it.
 */
class SearchBestOfferResponse(val message: String?, val isAccepted: Boolean) {
	/**
	 * message may be null; both values are set before this post.
	 */
	init {
		EventBus.post(this)
	}
}
