/*
 * Wraps a possibly null list of map points and posts itself to EventBus.
 */
package app.model

import app.events.EventBus
import com.google.android.gms.maps.model.LatLng

class LatLngList(val points: List<LatLng>?) {
    init {
        EventBus.post(this)
    }
}
