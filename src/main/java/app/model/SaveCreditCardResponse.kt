package app.model

import app.events.EventBus

/**
 * A card was saved; carries no data and posts itself to EventBus on construction.
 */
class SaveCreditCardResponse {
    /**
     * The post runs inside the constructor, so creating it sends it.
     */
    init {
        EventBus.post(this)
    }
}
