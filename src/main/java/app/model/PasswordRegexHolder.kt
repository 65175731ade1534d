package app.model

import app.events.EventBus
import com.ralvirex.premiumapp3.feeddata.GetPasswordValidationRegexResult

/**
 * Posted to EventBus on construction; content may be null, and email is null for a rule asked
 * without one.
 */
class PasswordRegexHolder(
    val content: GetPasswordValidationRegexResult.Content?,
    val email: String?
) {
    init {
        EventBus.post(this)
    }
}
