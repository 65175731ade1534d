package app.model

import app.events.EventBus as EventDispatcher
import com.ralvirex.premiumapp3.feeddata.ValidateEmailAddressResult

/**
 * Constructing an instance posts it to EventDispatcher; content may be null.
 */
class EmailValidation(val content: ValidateEmailAddressResult.ValidateEmailAddressContent?, val email: String) {
	init {
		EventDispatcher.post(this)
	}
}
