package app.model

import app.events.EventBus

/**
 * A payment method was deleted; carries no data and posts itself to EventBus on construction.
 */
class PaymentMethodDeleted {
    /**
     * The post runs inside the constructor; no separate send call exists.
     */
    init {
        EventBus.post(this)
    }
}
