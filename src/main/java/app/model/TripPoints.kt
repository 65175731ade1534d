package app.model

import app.events.EventBus
import com.google.android.gms.maps.model.LatLng

class TripPoints {
	@JvmField val isBoundsOnly: Boolean
	val isEnabled: Boolean
	@JvmField var origin: LatLng? = null
	@JvmField var destination: LatLng? = null
	@JvmField var waypoint: LatLng? = null

	/**
	 * @param isEnable     True to enable
	 */
	constructor(isEnable: Boolean) {
		// Bounds-only form carries no points, just the enabled flag.
		isBoundsOnly = true
		isEnabled = isEnable
		// Posted last, so receivers see every field already set.
		EventBus.post(this)
	}

	/**
	 * @param origin      Location of the Origin
	 * @param destination Location of the Destination
	 * @param waypoint    Location of the Waypoint
	 */
	constructor(origin: LatLng?, destination: LatLng?, waypoint: LatLng?) {
		// Point form has isEnabled always false, and any point may be null.
		isBoundsOnly = false
		isEnabled = false
		this.origin = origin
		this.destination = destination
		this.waypoint = waypoint
		EventBus.post(this)
	}
}
