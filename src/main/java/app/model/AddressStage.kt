/*
 * Carries an optional address and booking stage type, and posts itself to EventBus when
 * constructed.
 */
package app.model

import app.events.EventBus
import com.ralvirex.premiumapp3.feeddata.AppAddress
import com.ralvirex.premiumapp3.feeddata.BookingContent

class AddressStage(
    val address: AppAddress?,
    val stageType: BookingContent.StageType?
) {
    init {
        EventBus.post(this)
    }
}
