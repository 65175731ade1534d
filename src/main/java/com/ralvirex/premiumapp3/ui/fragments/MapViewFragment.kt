/*
 * Drives the app's main Google Map from event-bus messages. Each @Subscribe handler updates fields
 * such as state, currentLatLng, the bounds pair, padding or route options, then usually calls
 * refreshMap. refreshMap sets layer visibility and gestures for the current STATE, then moves the
 * camera to the bounds when both corners are set, or else to currentLatLng. Until onMapReady runs,
 * map is null, and onMapReady then applies the route, padding and camera state stored so far.
 * Camera listeners pass zoom to the vehicle and taxi marker layers, react to gesture moves per
 * state and publish the on-screen positions of booking stops, while ShowMapEvent fades the
 * initially transparent root view.
 */
package com.ralvirex.premiumapp3.ui.fragments

import android.animation.ObjectAnimator
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.core.graphics.ColorUtils

import com.ralvirex.premiumapp3.events.EVENT_SCREEN_POSITION
import com.ralvirex.premiumapp3.feeddata.VehicleMarker
import com.ralvirex.premiumapp3.services.AddressController
import com.ralvirex.premiumapp3.services.LocationController
import com.ralvirex.premiumapp3.services.SettingsController
import com.ralvirex.premiumapp3.utils.Utility
import com.caronaapp.rs.R
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.model.JointType
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.MapStyleOptions
import com.google.android.gms.maps.model.Polyline
import com.google.android.gms.maps.model.PolylineOptions
import com.google.android.gms.maps.model.RoundCap

import app.address.AddressFragment
import app.events.CarMarker
import app.events.TaxiTracker
import app.events.VehicleMarkerLayer
import app.model.ShownCarTypeChanged
import app.model.ScreenPositionRequest
import app.model.ClearTaxiLocationEvent
import app.model.IntRect
import app.model.AddressRequest
import app.model.LatLngList
import app.model.LocationFix
import app.model.LocationChanged
import app.model.TrackingMarkers
import app.model.MapBoundsHolder
import app.client.core.events.EVENT_MAP_READY
import app.model.MapViewState
import app.model.ModuleRequest
import app.model.TaxiHolder
import app.model.ShowMapEvent
import app.model.TripPoints
import app.model.VehicleMarkers

import app.utils.LocationUtils

import org.greenrobot.eventbus.Subscribe

class MapViewFragment : AddressFragment(), OnMapReadyCallback, GoogleMap.OnCameraIdleListener, GoogleMap.OnCameraMoveStartedListener, GoogleMap.OnCameraMoveListener {
    /**
     * Runs on every frame of a camera move. It keeps both marker layers scaled to the live zoom,
     * shares the live target through LocationController.cameraTarget and republishes stop screen
     * positions, which only produces output in CONFIRMED_JOURNEY.
     */
    override fun onCameraMove() {
        vehicleMarkers.setZoom(map!!.cameraPosition.zoom)
        trackingMarkers.setZoom(map!!.cameraPosition.zoom)

        LocationController.cameraTarget = map!!.cameraPosition.target
        publishScreenPosition()
    }

    /**
     * Runs once the camera settles. It stores the final target and zoom so later refreshMap calls
     * reuse them, and builds a TripPoints from the visible region's far-left and near-right
     * corners plus that target.
     */
    override fun onCameraIdle() {
        currentLatLng = map!!.cameraPosition.target
        zoomLevel = map!!.cameraPosition.zoom
        val nearRight = map!!.projection.visibleRegion.nearRight
        val farLeft = map!!.projection.visibleRegion.farLeft
        TripPoints(farLeft, nearRight, currentLatLng)
        // `pendingRecenter` is one-shot. It is set by onCameraMoveStarted in SET_ADDRESS and cleared
        // after a single `AddressRequest` is posted.
        if (pendingRecenter) {
            AddressRequest(currentLatLng, false)
            pendingRecenter = false
        }
    }

    /**
     * Reacts per STATE to the start of a camera move, where REASON_GESTURE marks a user drag or
     * pinch; for those, location or booking following is switched off. SET_JOURNEY ignores every
     * move, and SET_ADDRESS is the only state that also reacts to non-gesture moves, arming
     * pendingRecenter for either kind.
     */
    override fun onCameraMoveStarted(reason: Int) {
        when (state) {
            STATE.CURRENT_LOCATION -> {
                if (reason == GoogleMap.OnCameraMoveStartedListener.REASON_GESTURE) {
                    AddressController.trackLocation = true
                    LocationController.followingLocation = false
                    TripPoints(true)
                }
            }
            STATE.SET_ADDRESS -> {
                if (reason == GoogleMap.OnCameraMoveStartedListener.REASON_GESTURE) {
                    pendingRecenter = true
                    AddressController.trackLocation = false
                    LocationController.followingLocation = false
                    TripPoints(true)
                } else {
                    pendingRecenter = true
                    TripPoints(false)
                }
            }
            STATE.CONFIRMED_JOURNEY -> {
                if (reason == GoogleMap.OnCameraMoveStartedListener.REASON_GESTURE) {
                    TripPoints(true)
                }
            }
            STATE.SET_JOURNEY -> {
            }
            STATE.TRACK_BOOKING -> {
                if (reason == GoogleMap.OnCameraMoveStartedListener.REASON_GESTURE) {
                    LocationController.followTrackedBooking = false
                    TripPoints(true)
                }
            }
        }
    }

    /**
     * Called once getMapAsync has a map. It registers this fragment for the three camera
     * callbacks, hides the built-in controls and applies state that events may have stored before
     * the map existed.
     */
    override fun onMapReady(googlemap: GoogleMap) {
        map = googlemap
        map!!.setOnCameraIdleListener(this)
        map!!.setOnCameraMoveStartedListener(this)
        map!!.setOnCameraMoveListener(this)

        // The operator's map style, once its file has been read from the settings.
        SettingsController.getMapStyleJson()?.let { map!!.setMapStyle(MapStyleOptions(it)) }

        val uiSettings = map!!.uiSettings
        uiSettings.setCompassEnabled(false)
        uiSettings.setMapToolbarEnabled(false)
        uiSettings.setIndoorLevelPickerEnabled(false)
        uiSettings.setMyLocationButtonEnabled(false)

        // With no stored location, the camera's own target is used, and LocationController's last
        // known position is used when that target is empty as well.
        if (LocationUtils.isEmptyLatLng(currentLatLng)) {
            val cameraTarget = map!!.cameraPosition.target
            currentLatLng = if (LocationUtils.isEmptyLatLng(cameraTarget)) LocationController.getLastKnownLatLng() else cameraTarget
        }

        // A route that handleRoute received before the map existed is only kept as routeOptions,
        // so it is drawn here.
        if (routeOptions != null) {
            routePolyline = map!!.addPolyline(routeOptions!!)
        }

        // Zoom is clamped to 6..18 and starts at 14, and both marker layers get that zoom before
        // any onCameraMove has fired.
        map!!.setMaxZoomPreference(18f)
        map!!.setMinZoomPreference(6f)
        zoomLevel = 14f
        vehicleMarkers.setZoom(zoomLevel)
        trackingMarkers.setZoom(zoomLevel)

        // Padding is set before refreshMap so that a bounds fit is computed inside the padded
        // viewport.
        applyMapPadding()

        refreshMap()

        // The loaded callback fires after the map has rendered, which is later than onMapReady,
        // and posts EVENT_MAP_READY through MapReadyCallback.
        map!!.setOnMapLoadedCallback(MapReadyCallback)
    }

    /**
     * Reapplies the current STATE to the map and then positions the camera. It can be called
     * repeatedly and does nothing until onMapReady sets map.
     */
    fun refreshMap() {
        if (map != null) {
            // Vehicle markers show in CURRENT_LOCATION and CONFIRMED_JOURNEY, and the taxi tracker
            // only in TRACK_BOOKING. The my-location layer is on except in CONFIRMED_JOURNEY and
            // SET_JOURNEY, while rotation is off and scroll and zoom are on in every state.
            when (state) {
                STATE.CURRENT_LOCATION -> {
                    vehicleMarkers.setVisibility(true, map!!)
                    trackingMarkers.setVisibility(false, map!!)
                    setMyLocationEnabled(true)
                    map!!.uiSettings.setRotateGesturesEnabled(false)
                    map!!.uiSettings.setScrollGesturesEnabled(true)
                    map!!.uiSettings.setZoomGesturesEnabled(true)
                }
                STATE.SET_ADDRESS -> {
                    vehicleMarkers.setVisibility(false, map!!)
                    trackingMarkers.setVisibility(false, map!!)
                    setMyLocationEnabled(true)
                    map!!.uiSettings.setRotateGesturesEnabled(false)
                    map!!.uiSettings.setScrollGesturesEnabled(true)
                    map!!.uiSettings.setZoomGesturesEnabled(true)
                }
                STATE.CONFIRMED_JOURNEY -> {
                    vehicleMarkers.setVisibility(true, map!!)
                    trackingMarkers.setVisibility(false, map!!)
                    setMyLocationEnabled(false)
                    map!!.uiSettings.setRotateGesturesEnabled(false)
                    map!!.uiSettings.setScrollGesturesEnabled(true)
                    map!!.uiSettings.setZoomGesturesEnabled(true)
                }
                STATE.TRACK_BOOKING -> {
                    vehicleMarkers.setVisibility(false, map!!)
                    trackingMarkers.setVisibility(true, map!!)
                    setMyLocationEnabled(true)
                    map!!.uiSettings.setRotateGesturesEnabled(false)
                    map!!.uiSettings.setScrollGesturesEnabled(true)
                    map!!.uiSettings.setZoomGesturesEnabled(true)
                }
                STATE.SET_JOURNEY -> {
                    vehicleMarkers.setVisibility(false, map!!)
                    trackingMarkers.setVisibility(false, map!!)
                    setMyLocationEnabled(false)
                    map!!.uiSettings.setRotateGesturesEnabled(false)
                    map!!.uiSettings.setScrollGesturesEnabled(true)
                    map!!.uiSettings.setZoomGesturesEnabled(true)
                }
            }
        }

        if (map != null) {
            val start = boundsStart
            val end = boundsEnd

            val position = currentLatLng

            // A bounds pair takes precedence over currentLatLng. Bounds are only set by
            // updateVisibleBounds and are cleared by onLocationChanged.
            if (start != null && end != null) {
                val cameraTarget = map!!.cameraPosition.target
                // The camera jumps straight to the target on the first fit, when the current zoom
                // equals the maximum zoom level, or when the camera target is still empty.
                // Otherwise the bounds are applied with the other camera call below.
                if (!cameraFitted ||
                    map!!.cameraPosition.zoom == map!!.maxZoomLevel ||
                    LocationUtils.isEmptyLatLng(cameraTarget)) {
                    cameraFitted = true
                    val bounds = LatLngBounds.Builder().include(start).include(end).build()
                    map!!.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, boundsPadding))
                } else {
                    val bounds = LatLngBounds.Builder().include(start).include(end).build()
                    val cameraUpdate = CameraUpdateFactory.newLatLngBounds(bounds, boundsPadding)
                    map!!.animateCamera(cameraUpdate)
                }
            } else if (!LocationUtils.isEmptyLatLng(position)) {
                val cameraTarget = map!!.cameraPosition.target
                if (!cameraFitted ||
                    map!!.cameraPosition.zoom == map!!.maxZoomLevel ||
                    LocationUtils.isEmptyLatLng(cameraTarget)) {
                    cameraFitted = true
                    map!!.moveCamera(CameraUpdateFactory.newLatLngZoom(position!!, zoomLevel))
                } else {
                    map!!.animateCamera(CameraUpdateFactory.newLatLngZoom(position!!, zoomLevel), 300, null)
                }
            }
        }
    }

    /**
     * False makes the next camera positioning in refreshMap jump instead of animate. Each such
     * jump sets it back to true, and onLocationChanged can reset it.
     */
    var cameraFitted = false
    /**
     * Armed by onCameraMoveStarted in SET_ADDRESS and consumed by onCameraIdle.
     */
    var pendingRecenter = false
    /**
     * Camera center used when no bounds are set, written by onMapReady, onCameraIdle and
     * onLocationChanged.
     */
    var currentLatLng: LatLng? = null
    /**
     * Zoom used together with currentLatLng. It is 0 until onMapReady or a location update sets
     * 14, and afterwards holds the zoom the camera last settled at.
     */
    var zoomLevel = 0f

    /**
     * South-west and north-east corners from MapBoundsHolder, and refreshMap fits them only when
     * both are non-null. boundsPadding is passed to newLatLngBounds as pixels.
     */
    var boundsStart: LatLng? = null
    var boundsEnd: LatLng? = null
    var boundsPadding = 0
    /**
     * Last insets given to the map, kept so that an identical update is ignored and so that
     * onMapReady can apply one received earlier.
     */
    var mapPadding: IntRect? = null

    /**
     * Selects the layers, gestures and camera reactions in use, and is changed only through
     * handleMapConfig.
     */
    var state = STATE.CURRENT_LOCATION

    override fun onCreate(savedInstanceState: Bundle?) {
        // Assigned before super.onCreate, so the value already holds while the base class's
        // onCreate runs.
        isMainMap = true

        super.onCreate(savedInstanceState)
    }

    /**
     * The view starts fully transparent and only becomes visible through handleShowMap, and the
     * map requested here arrives in onMapReady.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        rootView = super.onCreateView(inflater, container, savedInstanceState)
        rootView?.setAlpha(0f)
        getMapAsync(this)
        return rootView
    }

    /**
     * View returned by the base class; handleShowMap returns early while it is null.
     */
    var rootView: View? = null
    var routePolyline: Polyline? = null
    /**
     * Route style kept across map recreation, and null when the last route had no points.
     */
    var routeOptions: PolylineOptions? = null
    /**
     * The running fade, cancelled before each new ShowMapEvent so two fades never compete for the
     * alpha.
     */
    var alphaAnimator: ObjectAnimator? = null

    /**
     * Only in CONFIRMED_JOURNEY, projects each booking stop to screen pixels, with null for stops
     * whose address is empty, and passes the four points to EVENT_SCREEN_POSITION. Camera moves,
     * bounds updates and ScreenPositionRequest all lead here.
     */
    fun publishScreenPosition() {
        if (map != null) {
            if (state == STATE.CONFIRMED_JOURNEY) {
                val pickupPoint = if (LocationUtils.isEmptyAddress(bookingController.pickupAddress)) null else map!!.projection.toScreenLocation(bookingController.pickupLatLng)
                val firstViaPoint = if (LocationUtils.isEmptyAddress(bookingController.firstViaAddress)) null else map!!.projection.toScreenLocation(bookingController.firstViaLatLng)
                val secondViaPoint = if (LocationUtils.isEmptyAddress(bookingController.secondViaAddress)) null else map!!.projection.toScreenLocation(bookingController.secondViaLatLng)
                val destinationPoint = if (LocationUtils.isEmptyAddress(bookingController.destinationAddress)) null else map!!.projection.toScreenLocation(bookingController.destinationLatLng)
                EVENT_SCREEN_POSITION(pickupPoint, firstViaPoint, secondViaPoint, destinationPoint)
            }
        }
    }

    /**
     * Does nothing until both the map and an IntRect are present.
     */
    fun applyMapPadding() {
        if (map != null) {
            val insets = mapPadding
            if (insets != null) {
                // Failures while applying the padding are ignored
                try {
                    map!!.setPadding(insets.left, insets.top, insets.right, insets.bottom)
                } catch (e: Exception) {
                }
            }
        }
    }

    /**
     * A MapViewState switches state and reapplies layers, gestures and camera right away.
     */
    @Subscribe
    fun handleMapConfig(config: MapViewState) {
        state = config.state
        refreshMap()
    }

    /**
     * With no stored padding the ?. call yields null, which is not true, so the first update
     * always applies. An update that matches the stored insets is dropped.
     */
    @Subscribe
    fun handleMapPaddingUpdate(insets: IntRect?) {
        if (mapPadding?.matches(insets) != true) {
            mapPadding = insets
            applyMapPadding()

            refreshMap()
        }
    }

    /**
     * Showing waits 350 ms and then fades to 1 over 350 ms, so the map is fully visible 700 ms
     * after the event. Hiding starts at once and reaches 0 after 350 ms, and without animation the
     * alpha is set directly.
     */
    @Subscribe
    fun handleShowMap(visibility: ShowMapEvent) {
        val view: View = rootView ?: return
        alphaAnimator?.cancel()
        alphaAnimator = null
        if (visibility.animate) {
            val delay = if (visibility.isMapVisible) 350L else 0L
            val alpha = if (visibility.isMapVisible) 1f else 0f
            alphaAnimator = ObjectAnimator.ofFloat(view, View.ALPHA, alpha).apply {
                duration = 350L
                startDelay = delay
                start()
            }
        } else {
            view.setAlpha(if (visibility.isMapVisible) 1f else 0f)
        }
    }

    /**
     * Any ModuleRequest, whatever it holds, only reruns refreshMap.
     */
    @Subscribe
    fun handlePermissionActionRequest(action: ModuleRequest?) {
        refreshMap()
    }

    /**
     * Ignored when the position is empty or the state is CONFIRMED_JOURNEY or SET_JOURNEY.
     * Otherwise it drops any bounds fit, recenters on the new point at zoom 14 and stores the
     * event's animate flag as cameraFitted, where true lets refreshMap animate and false forces a
     * jump.
     */
    @Subscribe
    fun onLocationChanged(incomingLocation: LocationChanged) {
        if (LocationUtils.isEmptyLatLng(incomingLocation.position)) return

        if (state == STATE.CURRENT_LOCATION || state == STATE.SET_ADDRESS || state == STATE.TRACK_BOOKING) {
            boundsStart = null
            boundsEnd = null
            boundsPadding = 0
            currentLatLng = incomingLocation.position
            cameraFitted = incomingLocation.animate
            zoomLevel = 14f
            if (map != null) {
                val nearRight = map!!.projection.visibleRegion.nearRight
                val farLeft = map!!.projection.visibleRegion.farLeft
                TripPoints(farLeft, nearRight, currentLatLng)
                refreshMap()
            }
        }
    }

    /**
     * Bounds are taken only in CONFIRMED_JOURNEY and TRACK_BOOKING, and in other states the stored
     * bounds stay as they were. After the camera fit, stop screen positions are republished.
     */
    @Subscribe
    fun updateVisibleBounds(bounds: MapBoundsHolder) {
        if (state == STATE.CONFIRMED_JOURNEY || state == STATE.TRACK_BOOKING) {
            boundsEnd = bounds.northEastBounds
            boundsStart = bounds.southWestBounds
            boundsPadding = bounds.padding
            refreshMap()
            handleGetScreenPosition(null)
        }
    }

    /**
     * A fix becomes a LocationChanged only while LocationController.followingLocation is set and
     * the state is not TRACK_BOOKING. Gesture moves in CURRENT_LOCATION and SET_ADDRESS clear that
     * flag.
     */
    @Subscribe
    fun onNewLocation(location: LocationFix) {
        if (LocationController.followingLocation) {
            if (state != STATE.TRACK_BOOKING) {
                LocationChanged(location.latLng)
            }
        }
    }

    /**
     * Empties the vehicle layer, but only once the map exists.
     */
    @Subscribe
    fun handleChangeShownCarTypeMainMapResponse(obj: ShownCarTypeChanged?) {
        if (map != null) {
            vehicleMarkers.clear()
        }
    }

    @Subscribe
    fun handleGetScreenPosition(obj: ScreenPositionRequest?) {
        publishScreenPosition()
    }

    /**
     * Diffs the reported vehicles against the layer's markers, keyed by call sign and vendor id.
     * For example, with A and B shown and B and C reported, A is removed, B moves to its new
     * position and C is created. B is animated when the layer is visible and swapped for a fresh
     * marker otherwise.
     */
    @Subscribe
    fun handleGetVehicleMarkersResponse(vehicleMarkers: VehicleMarkers) {
        // Markers are only rebuilt when the reported vehicles changed.
        val markers: List<VehicleMarker> = vehicleMarkers.vehicleMarkerList.inRangeVehicleMarkers

        val entries = ArrayList<VehicleMarkerLayer.Entry>()
        for(vehicleMarker in markers) {
            entries.add(
                VehicleMarkerLayer.Entry(vehicleMarker.vehicleLatLng,
                    vehicleMarker.vehicleHeading,
                    vehicleMarker.vehicleCallSign,
                    vehicleMarker.vehicleVendorId)
            )
        }
        val layer = this.vehicleMarkers
        val googleMap = map
        if (entries != layer.lastEntries) {
            val added = HashMap<String, CarMarker>()
            // Two entries with the same call sign and vendor id share a key, so the later one
            // wins.
            for (entry in entries) {
                val marker = CarMarker(entry.latLng, entry.heading, layer.zoom, entry.callSign, entry.vendorId, 14f, 2f)
                added[marker.callSign + ":" + marker.vendorId] = marker
            }
            val removed = ArrayList<String>()
            // Taking matched keys out of added leaves only new vehicles in it for the putAll
            // below.
            for ((key, current) in layer.markers) {
                val replacement = added.remove(key)
                if (replacement != null) {
                    if (layer.isVisible) {
                        // -1L is passed as the animateTo timestamp, whereas taxi updates pass the
                        // reported one.
                        current.animateTo(replacement.position, replacement.heading, -1L)
                        continue
                    }
                    current.remove()
                    layer.markers[key] = replacement
                    continue
                }
                removed.add(key)
            }
            // Keys are collected first and deleted after the loop, outside the iteration over
            // layer.markers.
            for (key in removed) {
                layer.markers.remove(key)!!.remove()
            }
            layer.markers.putAll(added)
            // New markers are attached to the map only while the layer is visible, and hidden ones
            // stay in layer.markers alone.
            if (layer.isVisible) {
                for (marker in added.values) {
                    marker.addTo(googleMap)
                }
            }
            layer.lastEntries = entries
        }
    }

    val vehicleMarkers = VehicleMarkerLayer()

    /**
     * Empties the taxi tracker layer whatever the event holds.
     */
    @Subscribe
    fun handleClearTaxiLocation(event: ClearTaxiLocationEvent?) {
        trackingMarkers.clear()
    }

    val trackingMarkers = TaxiTracker()

    /**
     * Moves the tracked taxi only in TRACK_BOOKING, and only when the new point is non-empty and
     * not within 25 of the current marker position by LocationUtils.isWithinDistance. A point that
     * close leaves the marker in place.
     */
    @Subscribe
    fun handleTaxiLocation(taxiLocation: TaxiHolder) {
        val taxiPoint = taxiLocation.taxi
        val taxiLatLng = trackingMarkers.taxiMarker?.position
        if (!LocationUtils.isEmptyLatLng(taxiPoint?.point)) {
            if (!LocationUtils.isWithinDistance(taxiLatLng, taxiPoint!!.point, 25f) && state == STATE.TRACK_BOOKING) {
                val pos = taxiPoint.point
                var bearing = taxiPoint.bearing
                // A bearing of -1 means none was reported. It is then computed from the previous
                // marker position towards the new point, and stays -1 when there was no previous
                // marker.
                if (bearing == -1f) {
                    if (taxiLatLng != null) {
                        // Location.bearingTo returns degrees east of true north, in the range
                        // -180..180.
                        bearing = LocationUtils.createLocationFromLatLng(taxiLatLng).bearingTo(LocationUtils.createLocationFromLatLng(pos))
                    }
                }
                val trackUpdate = TaxiTracker.TrackUpdate(pos, taxiLatLng, bearing, taxiPoint.callSign)
                val tracker = trackingMarkers
                val timestamp = taxiPoint.timestamp
                val googleMap = map
                val lastUpdate = tracker.lastUpdate
                // An update equal to the last one is skipped. An attached marker animates to the
                // point using the report's timestamp; otherwise a new marker with its own size
                // values is created and attached only while the tracker is visible.
                if (lastUpdate == null || lastUpdate != trackUpdate) {
                    tracker.lastUpdate = trackUpdate
                    val taxiMarker = tracker.taxiMarker
                    if (taxiMarker != null && taxiMarker.isAdded) {
                        taxiMarker.animateTo(trackUpdate.position, trackUpdate.bearing, timestamp)
                    } else {
                        val newMarker = CarMarker(trackUpdate.position, trackUpdate.bearing, tracker.zoom, trackUpdate.callSign, "", 10f, 1.2f)
                        tracker.taxiMarker = newMarker
                        if (tracker.isVisible) {
                            newMarker.addTo(googleMap)
                        }
                    }
                }
            }
        }
    }

    /**
     * Colours the four stop markers between the operator's pickup and destination colours. With
     * two vias, the first sits 33% of the way to the destination colour and the second about 55%
     * (0.33 + 0.67 × 0.33), while a lone first via uses the 50% blend. highlightColour goes only
     * to the stop whose position equals highlightIndex.
     */
    @Subscribe
    fun handleTrackingMarkers(stops: TrackingMarkers) {
        val tracker = trackingMarkers
        val pickup = stops.pickup
        val firstVia = stops.firstVia
        val secondVia = stops.secondVia
        val destination = stops.destination
        val highlight = stops.highlightColour
        val index = stops.highlightIndex
        val googleMap = map
        val pickupColour = SettingsController.pickupColour
        val destinationColour = SettingsController.destinationColour
        val middleColour = ColorUtils.blendARGB(pickupColour, destinationColour, 0.5f)
        val firstViaColour = ColorUtils.blendARGB(pickupColour, destinationColour, 0.33f)
        val secondViaColour = ColorUtils.blendARGB(firstViaColour, destinationColour, 0.33f)
        tracker.pickupMarker = tracker.updateStopMarker(tracker.pickupMarker, pickup, pickupColour,
            if (index == 0) highlight else null, googleMap)
        tracker.firstViaMarker = tracker.updateStopMarker(tracker.firstViaMarker, firstVia,
            if (secondVia != null) firstViaColour else middleColour,
            if (index == 1) highlight else null, googleMap)
        tracker.secondViaMarker = tracker.updateStopMarker(tracker.secondViaMarker, secondVia, secondViaColour,
            if (index == 2) highlight else null, googleMap)
        // The destination's index follows the last stop that is present
        val destinationIndex = if (firstVia == null) 1 else if (secondVia == null) 2 else 3
        tracker.destinationMarker = tracker.updateStopMarker(tracker.destinationMarker, destination, destinationColour,
            if (index == destinationIndex) highlight else null, googleMap)
    }

    /**
     * Always removes the drawn polyline first, and a null point list clears the route. Otherwise a
     * 3 dp, round-capped, geodesic line in the pickup colour is built; it is drawn at once if the
     * map exists, or later by onMapReady.
     */
    @Subscribe
    fun handleRoute(locationList: LatLngList) {
        if (routePolyline != null) {
            routePolyline!!.remove()
            routePolyline = null
        }

        if (locationList.points != null) {
            routeOptions = PolylineOptions()
                .addAll(locationList.points)
                .startCap(RoundCap())
                .endCap(RoundCap())
                .geodesic(true)
                .jointType(JointType.ROUND)
                .color(ContextCompat.getColor(requireContext(), R.color.pickup_colour))
                .width(Utility.dpToPx(3))
            if (map != null) {
                routePolyline = map!!.addPolyline(routeOptions!!)
            }
        } else {
            routeOptions = null
        }
    }

    /**
     * The marker layers are cleared before map.clear wipes the remaining overlays, and both happen
     * before the base class tears the view down.
     */
    override fun onDestroyView() {
        vehicleMarkers.clear()
        trackingMarkers.clear()
        if (map != null) {
            map!!.clear()
        }

        super.onDestroyView()
    }

    /**
     * Holds no state, so one instance serves every map load.
     */
    private object MapReadyCallback : GoogleMap.OnMapLoadedCallback {
        override fun onMapLoaded() {
            EVENT_MAP_READY()
        }
    }

    /**
     * Set through MapViewState; refreshMap and onCameraMoveStarted branch on these values.
     */
    enum class STATE {
        CURRENT_LOCATION,
        SET_ADDRESS,
        CONFIRMED_JOURNEY,
        SET_JOURNEY,
        TRACK_BOOKING
    }
}
