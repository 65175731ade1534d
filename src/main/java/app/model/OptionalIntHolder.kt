package app.model

import app.events.EventBus

class OptionalIntHolder {

    constructor() {
        EventBus.post(this)
    }

    constructor(value: Int?) {
        // A non-null value is the delay passed to postDelayed; a null value posts immediately
        // instead.
        value?.run {
            EventBus.postDelayed(this@OptionalIntHolder, this)
        } ?: EventBus.post(this@OptionalIntHolder)
    }
}
