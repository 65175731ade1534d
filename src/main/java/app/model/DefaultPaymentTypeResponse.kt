package app.model

import app.events.EventBus

/**
 * The default payment method was set; carries no data and posts itself to EventBus on construction.
 */
class DefaultPaymentTypeResponse {
    /**
     * Each construction posts once, from inside the constructor, before the caller gets it.
     */
    init {
        EventBus.post(this)
    }
}
