/*
 * Wraps a route, exposes its destination, and posts itself to EventBus when created.
 */
package app.model

import app.events.EventBus
import com.ralvirex.premiumapp3.services.data.Route
import com.google.android.gms.maps.model.LatLng

class RouteHolder(val route: Route) {
    val destination: LatLng
        get() = route.destination

    init {
        EventBus.post(this)
    }
}
