package app.model

import app.events.EventBus

/**
 * Constructing an instance posts it to EventBus, so creating it sends it.
 */
class TravelProgramQAResponse(val questionId: Long, val isAccepted: Boolean) {
	/**
	 * questionId and isAccepted are set before posting, so subscribers can match the answer.
	 */
	init {
		EventBus.post(this)
	}
}
