package com.ralvirex.premiumapp3.events

import android.graphics.Point
import app.events.EventBus

/**
 * Screen positions of the journey's stops on the map; a stop with no address is null. Posted to
 * EventBus on construction.
 */
class EVENT_SCREEN_POSITION(
    val pickupPoint: Point?,
    val firstViaPoint: Point?,
    val secondViaPoint: Point?,
    val destinationPoint: Point?
) {
    /**
     * Posted as soon as it is built, so all four points must be ready beforehand.
     */
    init {
        EventBus.post(this)
    }
}
