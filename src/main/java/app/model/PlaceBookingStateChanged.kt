package app.model

import app.events.EventBus

class PlaceBookingStateChanged {

    /**
     * The no-argument form posts at once, the same as passing a null delay.
     */
    constructor() {
        EventBus.post(this)
    }

    constructor(delay: Int?) {
        // A non-null value is the delay passed to postDelayed; a null value posts immediately
        // instead.
        delay?.run {
            // The delay given is passed through unchanged.
            EventBus.postDelayed(this@PlaceBookingStateChanged, this)
        } ?: EventBus.post(this@PlaceBookingStateChanged)
    }
}
