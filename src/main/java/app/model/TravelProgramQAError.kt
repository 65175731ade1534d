package app.model

import app.events.EventBus

/**
 * A travel programme answer could not be checked; carries no data and posts itself to EventBus on construction.
 */
class TravelProgramQAError {
    /**
     * Carries no reason; each construction is a single post.
     */
    init {
        EventBus.post(this)
    }
}
