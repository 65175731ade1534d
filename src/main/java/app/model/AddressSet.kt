package app.model

import app.events.EventBus
import com.ralvirex.premiumapp3.feeddata.BookingContent

/**
 * Posted to EventBus on construction; label may be null.
 */
class AddressSet(
    val stageType: BookingContent.StageType,
    val label: String?
) {
    /**
     * stageType and label are assigned before this post, so subscribers can read them.
     */
    init {
        EventBus.post(this)
    }
}
