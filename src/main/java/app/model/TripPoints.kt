package app.model

import app.events.EventBus
import com.google.android.gms.maps.model.LatLng

class TripPoints {
	@JvmField val isMoving: Boolean
	val isGesture: Boolean
	@JvmField var farLeft: LatLng? = null
	@JvmField var nearRight: LatLng? = null
	@JvmField var center: LatLng? = null

	/**
	 * @param isGesture    True when a gesture moves the map
	 */
	constructor(isGesture: Boolean) {
		// Moving form carries no points, just the gesture flag.
		isMoving = true
		this.isGesture = isGesture
		// Posted last, so receivers see every field already set.
		EventBus.post(this)
	}

	/**
	 * @param farLeft     Far-left corner of the visible region
	 * @param nearRight   Near-right corner of the visible region
	 * @param center      Target of the camera
	 */
	constructor(farLeft: LatLng?, nearRight: LatLng?, center: LatLng?) {
		// Point form has isGesture always false, and any point may be null.
		isMoving = false
		isGesture = false
		this.farLeft = farLeft
		this.nearRight = nearRight
		this.center = center
		EventBus.post(this)
	}
}
