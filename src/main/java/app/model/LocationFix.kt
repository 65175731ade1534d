/*
 * Wraps a Location's position and bearing, and posts itself to EventBus when constructed.
 */
package app.model

import android.location.Location
import app.events.EventBus
import app.utils.LocationUtils
import com.google.android.gms.maps.model.LatLng

class LocationFix(newLocation: Location) {
	/**
	 * Throws if toLatLng returns null.
	 */
	val latLng: LatLng = LocationUtils.toLatLng(newLocation)!!
	val bearing: Float = newLocation.getBearing()

	init {
		EventBus.post(this)
	}
}
