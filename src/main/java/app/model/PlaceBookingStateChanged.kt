package app.model

import app.events.EventBus

class PlaceBookingStateChanged {

    constructor() {
        EventBus.post(this)
    }

    constructor(value: Int?) {
        // A non-null value is the delay passed to postDelayed; a null value posts immediately
        // instead.
        value?.run {
            EventBus.postDelayed(this@PlaceBookingStateChanged, this)
        } ?: EventBus.post(this@PlaceBookingStateChanged)
    }
}
