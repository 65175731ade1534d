package app.model

import app.events.EventBus

/**
 * Carries no data; subscribers get only the delayed event itself.
 */
class PickupAddressSelected {

    init {
        // Posted after a delay of 100 rather than immediately, unlike the sibling holders.
        EventBus.postDelayed(this, 100)
    }
}
