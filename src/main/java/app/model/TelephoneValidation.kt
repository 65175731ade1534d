package app.model

import app.events.EventBus as EventDispatcher
import com.ralvirex.premiumapp3.feeddata.ValidateTelephoneResult

/**
 * Constructing an instance posts it to EventDispatcher; result may be null.
 */
class TelephoneValidation(val result: ValidateTelephoneResult?) {
	init {
		EventDispatcher.post(this)
	}
}
