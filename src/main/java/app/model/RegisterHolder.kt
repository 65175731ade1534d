package app.model

import app.events.EventBus
import com.ralvirex.premiumapp3.feeddata.RegisterResult

/**
 * Posted to EventBus as soon as it is constructed.
 */
class RegisterHolder(
    val register: RegisterResult,
    val isNew: Boolean
) {
    init {
        EventBus.post(this)
    }
}
