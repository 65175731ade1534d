package app.model

import app.events.EventBus
import com.ralvirex.premiumapp3.feeddata.ValidateEmailAddressResult

/**
 * Constructing an instance posts it to EventBus; content may be null.
 */
class EmailValidation(val content: ValidateEmailAddressResult.ValidateEmailAddressContent?, val email: String) {
	init {
		EventBus.post(this)
	}
}
