package app.model

import app.events.EventBus
import com.google.android.gms.maps.model.LatLng

/**
 * Constructing an instance posts it to EventBus; animate defaults to true.
 */
class LocationChanged(val position: LatLng?, val animate: Boolean = true) {
	/**
	 * position may be null; animate, default included, is set before posting.
	 */
	init {
		EventBus.post(this)
	}
}
