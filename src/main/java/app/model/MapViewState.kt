package app.model

import app.events.EventBus
import com.ralvirex.premiumapp3.ui.fragments.MapViewFragment

/**
 * Constructing an instance posts it to EventBus, so creating it sends it.
 */
class MapViewState(val state: MapViewFragment.STATE) {
	init {
		EventBus.post(this)
	}
}
