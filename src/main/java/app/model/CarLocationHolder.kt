/*
 * Pairs an int id with a car location result, and posts itself to EventBus on construction.
 */
package app.model

import app.events.EventBus
import com.ralvirex.premiumapp3.feeddata.GetCarLocationResult

class CarLocationHolder(
    val id: Int,
    val getCarLocationResult: GetCarLocationResult
) {
    init {
        EventBus.post(this)
    }
}
