package app.model

import app.events.EventBus

/**
 * Carries no data; only the caller's delay decides when subscribers hear it.
 */
class ShowFooterEvent(delay:Int){
    init {
		// The caller chooses the delay before this empty event is posted.
		EventBus.postDelayed(this, delay)
	}
}
