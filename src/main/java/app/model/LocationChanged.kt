package app.model

import app.events.EventBus as EventDispatcher
import com.google.android.gms.maps.model.LatLng

/**
 * Constructing an instance posts it to EventDispatcher; animate defaults to true.
 */
class LocationChanged(val position: LatLng?, val animate: Boolean = true) {
	init {
		EventDispatcher.post(this)
	}
}
