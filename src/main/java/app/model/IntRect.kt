/*
 * Integer rectangle edges that post themselves to EventBus when created.
 */
package app.model

import app.events.EventBus

class IntRect(
    val left: Int,
    val top: Int,
    val right: Int,
    val bottom: Int
) {

    /**
     * Null never matches; otherwise all four edges must be equal.
     */
    fun matches(bounds: IntRect?): Boolean =
        bounds != null && left == bounds.left && right == bounds.right && top == bounds.top && bottom == bounds.bottom

    init {
        EventBus.post(this)
    }
}
