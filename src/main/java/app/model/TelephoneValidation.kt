package app.model

import app.events.EventBus
import com.ralvirex.premiumapp3.feeddata.ValidateTelephoneResult

/**
 * Constructing an instance posts it to EventBus; result may be null.
 */
class TelephoneValidation(val result: ValidateTelephoneResult?) {
	init {
		EventBus.post(this)
	}
}
