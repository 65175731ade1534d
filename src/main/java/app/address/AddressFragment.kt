package app.address

import android.os.Bundle
import app.events.EventBus
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.SupportMapFragment
import com.ralvirex.premiumapp3.services.BookingController
import com.ralvirex.premiumapp3.services.PermissionsController

/**
 * Base of the map screens: a map fragment that keeps its GoogleMap once ready and listens to the
 * event bus. The main map (isMainMap, set before onCreate) listens for its whole life, since the
 * screens above it post to it while it is covered; any other map only while started.
 */
abstract class AddressFragment : SupportMapFragment() {
    var isMainMap = false
    var map: GoogleMap? = null
    val bookingController: BookingController = BookingController.getInstance()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The main map registers here, before it is started, so events reach it for its whole
        // life.
        if (isMainMap && !EventBus.isRegistered(this)) {
            EventBus.register(this)
        }
    }

    override fun onStart() {
        super.onStart()
        // The main map may already be registered from onCreate, so the check keeps it from
        // registering twice.
        if (!EventBus.isRegistered(this)) {
            EventBus.register(this)
        }
    }

    override fun onStop() {
        super.onStop()
        // The main map stays registered while stopped. Only onDestroy takes it off.
        if (!isMainMap && EventBus.isRegistered(this)) {
            EventBus.unregister(this)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The GoogleMap belonged to the view just destroyed and is not used after it.
        map = null
    }

    override fun onDestroy() {
        super.onDestroy()
        if (EventBus.isRegistered(this)) {
            EventBus.unregister(this)
        }
    }

    /** The user's dot on the map; it needs the location permission, without which it stays off. */
    fun setMyLocationEnabled(enabled: Boolean) {
        // Without the location permission the dot stays off even when asked for.
        map?.isMyLocationEnabled = enabled && PermissionsController.hasPermissions(PermissionsController.Modules.Location)
    }
}
