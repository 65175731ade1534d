package app.model

import app.events.EventBus
import com.ralvirex.premiumapp3.feeddata.AppAddress

/**
 * Constructing an instance posts it to EventBus, so creating it sends it.
 */
class AddressHolder(val address: AppAddress) {
	init {
		EventBus.post(this)
	}
}
