/*
 * Holds two map corners and a padding; constructing it posts itself to EventBus with a 100 delay.
 */
package app.model

import app.events.EventBus
import com.google.android.gms.maps.model.LatLng

class MapBoundsHolder(val northEastBounds: LatLng, val southWestBounds: LatLng, val padding: Int) {
	init {
		EventBus.postDelayed(this, 100)
	}
}
