package app.model

import app.events.EventBus

/**
 * Constructing an instance posts it to EventBus, so creating it sends it.
 */
class ShowNavigationFab(val show: Boolean) {
	/**
	 * show is assigned before init runs, so subscribers read it.
	 */
	init {
		EventBus.post(this)
	}
}
