/*
 * Wraps a saved credit card result and posts it to EventBus on construction.
 */
package app.model

import app.events.EventBus
import com.ralvirex.premiumapp3.feeddata.SaveCreditCardResult

class CreditCardResult(val content: SaveCreditCardResult) {
    init {
        EventBus.post(this)
    }
}
