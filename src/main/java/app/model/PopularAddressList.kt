/*
 * Wraps a list of popular addresses and posts itself to EventBus.
 */
package app.model

import app.events.EventBus
import com.ralvirex.premiumapp3.feeddata.PopularAddress

class PopularAddressList(
    val addresses: List<PopularAddress>
) {
    init {
        EventBus.post(this)
    }
}
