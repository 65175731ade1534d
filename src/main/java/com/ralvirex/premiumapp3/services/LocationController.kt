package com.ralvirex.premiumapp3.services

import android.app.Activity
import android.content.Context
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Looper
import app.events.EventBus
import app.model.LocationFix
import app.model.LocationChanged
import app.model.ModuleRequest
import app.utils.LocationUtils
import com.google.android.gms.maps.model.LatLng
import com.ralvirex.premiumapp3.ApplicationInstance
import com.ralvirex.premiumapp3.feeddata.AppAddress
import org.greenrobot.eventbus.Subscribe

/**
 * The device's position: once the location permission is granted it listens to the system's
 * location providers while the main screen runs and posts each fix as a LocationFix. It also keeps
 * what the map falls back on and follows: the operator's default location, whether the camera
 * follows the user or the car of a tracked booking, and where the camera points.
 */
object LocationController : LocationListener {
    /**
     * Hints to LocationManager: a fix about every 5 s, and only after a 5 m move.
     */
    private const val MIN_TIME_MS = 5000L
    private const val MIN_DISTANCE_M = 5f

    /** The activity the permission is asked from; set by MainActivity. */
    var activity: Activity? = null

    var lastLocation: Location? = null
    private var defaultLocation: Location? = null
    private var started = false

    /** While true the map moves to each new fix; moving the map by hand ends it. */
    var followingLocation = true

    /** While true the map moves with the car of the booking being tracked. */
    var followTrackedBooking = true

    /** Where the map's camera points, kept as it moves. */
    var cameraTarget: LatLng? = null

    /** Stands for "no address here" after a reverse geocode found none; compared by identity. */
    val noAddress = AppAddress()

    init {
        EventBus.register(this)
    }

    @JvmStatic
    fun getInstance() = this

    @JvmStatic
    val lastLatLng: LatLng?
        get() = LocationUtils.toLatLng(lastLocation)

    /** The user's last position, or the default location while there is none. */
    fun getLastKnownLatLng(): LatLng = lastLatLng ?: defaultLatLng()

    fun currentLatLng(): LatLng = getLastKnownLatLng()

    /** The operator's default location from the settings, or 0,0 before they are loaded. */
    fun defaultLatLng(): LatLng = LocationUtils.toLatLng(defaultLocation) ?: LatLng(0.0, 0.0)

    fun setDefaultLocation(location: Location) {
        defaultLocation = location
    }

    /** Moves the map with a tracked booking's car while it is followed. */
    fun updateVehicleLocation(latLng: LatLng?) {
        if (followTrackedBooking && latLng != null) {
            LocationChanged(latLng)
        }
    }

    /** Asks for the permission (once with its rationale) or starts listening to the providers. */
    fun start() {
        // Checked first; a later grant arrives as ModuleRequest and calls start again.
        if (!PermissionsController.hasPermissions(PermissionsController.Modules.Location)) {
            PermissionsController.requestPermissions(PermissionsController.Modules.Location, false)
            return
        }
        // Prevents registering this listener twice.
        if (started) return
        // The activity is preferred; the application context is used when no activity is set.
        val context: Context = activity ?: ApplicationInstance.instance ?: return
        val manager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager? ?: return
        started = true
        for (provider in manager.getProviders(true)) {
            // The passive provider only relays other apps' fixes, so it is skipped.
            if (provider == LocationManager.PASSIVE_PROVIDER) continue
            manager.getLastKnownLocation(provider)?.let {
                // Keeps the newest cached fix across all providers, by fix time.
                if (lastLocation == null || it.time > lastLocation!!.time) lastLocation = it
            }
            // Updates arrive on the main thread.
            manager.requestLocationUpdates(provider, MIN_TIME_MS, MIN_DISTANCE_M, this, Looper.getMainLooper())
        }
        // Posts the best cached fix at once, so the map need not wait for the first update.
        lastLocation?.let { LocationFix(it) }
    }

    fun stop() {
        if (!started) return
        started = false
        val context: Context = activity ?: ApplicationInstance.instance ?: return
        (context.getSystemService(Context.LOCATION_SERVICE) as LocationManager?)?.removeUpdates(this)
    }

    /**
     * The operator's default location survives a reset.
     */
    fun reset() {
        stop()
        lastLocation = null
        followingLocation = true
        followTrackedBooking = true
        cameraTarget = null
    }

    override fun onLocationChanged(location: Location) {
        lastLocation = location
        LocationFix(location)
    }

    @Subscribe
    fun handlePermissionActionRequest(action: ModuleRequest?) {
        // Starts only when not already listening.
        if (action?.moduleId == PermissionsController.Modules.Location && !started) {
            start()
        }
    }
}
