package app.model

import app.events.EventBus

/**
 * The meeting-point map is moving; carries no data and posts itself to EventBus on construction.
 */
class MeetingPointMoving {
    /**
     * The post runs inside the constructor, so constructing it is sending it.
     */
    init {
        EventBus.post(this)
    }
}
