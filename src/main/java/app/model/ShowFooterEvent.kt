package app.model

import app.events.EventBus as EventDispatcher

class ShowFooterEvent(delay:Int){
    init {
		// The caller chooses the delay before this empty event is posted.
		EventDispatcher.postDelayed(this, delay)
	}
}
