package app.model

import app.events.EventBus as EventDispatcher
import com.ralvirex.premiumapp3.feeddata.AppAddress

/**
 * Constructing an instance posts it to EventDispatcher, so creating it sends it.
 */
class AddressHolder(val address: AppAddress) {
	init {
		EventDispatcher.post(this)
	}
}
