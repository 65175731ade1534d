/*
 * Wraps an app event, exposed as a JVM field, and posts itself to EventBus.
 */
package app.model

import app.events.EventBus
import com.ralvirex.premiumapp3.feeddata.AppEvent

class EventHolder(
    @JvmField val event: AppEvent
) {
    init {
        EventBus.post(this)
    }
}
