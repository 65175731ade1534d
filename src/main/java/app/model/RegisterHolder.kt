package app.model

import app.events.EventBus
import com.ralvirex.premiumapp3.feeddata.RegisterResult

/**
 * Posted to EventBus as soon as it is constructed; register is null when the server gave no answer.
 */
class RegisterHolder(
    val register: RegisterResult?,
    val isSuccessful: Boolean
) {
    init {
        EventBus.post(this)
    }
}
