package app.model

import app.events.EventBus as EventDispatcher
import com.ralvirex.premiumapp3.ui.fragments.MapViewFragment

/**
 * Constructing an instance posts it to EventDispatcher, so creating it sends it.
 */
class MapViewState(val state: MapViewFragment.STATE) {
	init {
		EventDispatcher.post(this)
	}
}
