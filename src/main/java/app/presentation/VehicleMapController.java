/*
 * Keeps nearby-vehicle markers and the nearest vehicle's ETA current for the booking map, as a
 * singleton subscribed to the app event bus. Marker requests first go through a cache check and,
 * on a miss, a network fetch. Each result arrives as an event, is stored per vehicle specification
 * by mergeMarkers, and then feeds updateEtaState. updateEtaState finds the vehicle nearest the
 * pickup and asks for a route ETA, again cache first and then the Google route request; applyEta
 * turns that route into a list state reported to BookingController. A main-looper handler drives
 * the timed marker refresh and ETA reload, and the lastRequest and lastLoad fields shared by those
 * methods decide when a new request is needed.
 */
package app.presentation;

import android.location.Location;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.SparseArray;

import com.ralvirex.premiumapp3.feed.CheckRouteCache;
import com.ralvirex.premiumapp3.feed.CheckVehicleMarkersCache;
import com.ralvirex.premiumapp3.feed.GetGoogleRoute;
import com.ralvirex.premiumapp3.feed.GetVehicleMarkers;
import com.ralvirex.premiumapp3.feeddata.VehicleMarker;
import com.ralvirex.premiumapp3.services.BookingController;
import com.ralvirex.premiumapp3.services.PlaceBookingController;
import com.ralvirex.premiumapp3.services.ProfileController;
import com.ralvirex.premiumapp3.services.ServiceController;
import com.ralvirex.premiumapp3.services.SettingsController;
import com.ralvirex.premiumapp3.services.data.Route;
import com.ralvirex.premiumapp3.services.data.TranslatedSettings;
import com.ralvirex.premiumapp3.services.data.VehicleMarkerList;
import com.ralvirex.premiumapp3.services.data.VehicleSpecificationList;
import com.ralvirex.premiumapp3.utils.Tasks;
import com.google.android.gms.maps.model.LatLng;

import app.events.EventBus;
import app.model.ShowMapEvent;
import app.model.TripPoints;
import app.model.VehicleMarkers;

import org.greenrobot.eventbus.Subscribe;

import java.util.Calendar;
import java.util.List;
import java.util.Objects;

import app.utils.LocationUtils;

/**
 * Handles checking Google for ETA of nearest vehicle from main map when choosing pickup.
 */
public class VehicleMapController {

    /**
     * Set once by getInstance; MarkerHandler reaches the controller only through this field.
     */
    public static VehicleMapController instance;

    /**
     * The first call wires in the booking controllers and registers with the event bus, so the
     * subscribed handlers below receive events only after this has run once.
     */
    public static VehicleMapController getInstance() {

        if (instance == null) {
            instance = new VehicleMapController();
            instance.bookingController = BookingController.getInstance();
            instance.placeBookingController = PlaceBookingController.getInstance();
            EventBus.register(instance);
        }

        return instance;
    }

    /**
     * Bound to the main looper, so the delayed loadVehicles and scheduleRefresh calls run on the
     * main thread.
     */
    public final MarkerHandler handler = new MarkerHandler(Looper.getMainLooper());
    public static class MarkerHandler extends Handler {

        /**
         * Milliseconds: 60 s between ETA reloads in loadVehicles, and 30 s minimum between plain
         * marker refreshes in scheduleRefresh.
         */
        private static final int MAP_MARKERS_AUTO_REFRESH_INTERVAL = 60 * 1000;
        private static final int MAP_MARKERS_REFRESH_INTERVAL = 30 * 1000;

        /**
         * LOAD re-runs loadVehicles and SET_AUTO_REFRESH re-runs scheduleRefresh; each is removed
         * before being posted again, so this class keeps at most one of each queued.
         */
        private static final int MAP_MARKERS_LOAD = 34;
        private static final int MAP_MARKERS_SET_AUTO_REFRESH = 35;

        public MarkerHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MAP_MARKERS_LOAD) {
                instance.loadVehicles();
            } else if (msg.what == MAP_MARKERS_SET_AUTO_REFRESH) {
                instance.scheduleRefresh();
            }
        }
    }


    /**
     * One marker list per vehicle specification id; getCurrentList reads the entry for
     * vehicleSpecification.
     */
    public final VehicleSpecificationList vehicleListsBySpecification = new VehicleSpecificationList();
    /**
     * Time and pickup of the last ETA load per specification id, which loadVehicles compares
     * against to decide whether a load can be skipped.
     */
    public final SparseArray<Calendar> lastLoadTimes = new SparseArray<>();
    public final SparseArray<LatLng> lastLoadLatLngs = new SparseArray<>();
    /**
     * Zero means no specification has been chosen; loadVehicles does nothing until it is positive.
     */
    public int vehicleSpecification = 0;

    /**
     * Centre, distance, time and specification of the last plain marker request; scheduleRefresh
     * and loadVehicles throttle against them, and refreshVehicleMarkers reuses the centre and the
     * distance as its radius.
     */
    public LatLng lastRequestedLatLng = null;
    public int lastRequestMoveDistance;
    public long lastRequestTime;
    public int lastRequestedSpecification = 0;

    /**
     * Camera centre and corner-to-corner distance in metres, set by handleMapMove each time the
     * camera stops.
     */
    public boolean showMapMarkers = false;
    public LatLng mapCenter;
    public int mapMoveDistance;

    /**
     * Stores the incoming list under its own specification and copies each shared vehicle's new
     * position and heading into the lists of every other specification. A vehicle matches when
     * both call sign and vendor id are equal. For example, a vehicle held under specification 1
     * that appears in a fresh specification 2 result has its specification 1 marker moved too.
     * Null lists or marker collections are skipped, but the incoming list is still stored.
     */
    public final void mergeMarkers(VehicleMarkerList markersList) {
        SparseArray<VehicleMarkerList> lists = vehicleListsBySpecification.getAll();

        for (int i = 0; i < lists.size(); i++) {
            VehicleMarkerList list = lists.get(lists.keyAt(i));
            if (list == null) continue;
            List<VehicleMarker> markers = list.getVehicleMarkers();
            if (markers == null) continue;
            List<VehicleMarker> update = markersList.getVehicleMarkers();
            if (update == null) continue;

            // The incoming specification's own old list is not patched, because the put below
            // replaces it outright.
            if (!(list.getVehicleSpecificationId() == markersList.getVehicleSpecificationId())) {
                for (VehicleMarker marker : markers) {
                    for (VehicleMarker newMarker : update) {
                        if (Objects.equals(marker.getVehicleCallSign(), newMarker.getVehicleCallSign()) &&
                                Objects.equals(marker.getVehicleVendorId(), newMarker.getVehicleVendorId())) {
                            marker.setVehicleLatLng(newMarker.getVehicleLatLng());
                            marker.setVehicleHeading(newMarker.getVehicleHeading());
                        }
                    }
                }
            }
        }

        vehicleListsBySpecification.put(markersList.getVehicleSpecificationId(), markersList);
    }

    /**
     * Clear all cached vehicle data.
     */
    public void reset() {
        // Only the pending load message is cancelled; an auto-refresh message that is already
        // queued still runs scheduleRefresh later.
        vehicleSpecification = 0;
        lastOutsideZone = false;
        pickupLatLng = null;
        vehicleListsBySpecification.clear();
        lastLoadTimes.clear();
        lastLoadLatLngs.clear();

        handler.removeMessages(MarkerHandler.MAP_MARKERS_LOAD);
    }

    /**
     * Null until a list for the current specification has been stored.
     */
    public final VehicleMarkerList getCurrentList() {
        return vehicleListsBySpecification.get(vehicleSpecification);
    }

    /**
     * Repeats the last plain request for the current specification, using the last move distance
     * as the radius; it does nothing before a first request has set lastRequestedLatLng.
     */
    public final void refreshVehicleMarkers() {
        if (lastRequestedLatLng != null) {
            requestVehicleMarkers(lastRequestedLatLng, vehicleSpecification, false, lastRequestMoveDistance, SettingsController.settings
                    .getTranslatedSettings().numberOfVehiclesOnMap);
        }
    }

    /**
     * Pickup used for coverage checks and the nearest-vehicle search; reset clears it.
     */
    public LatLng pickupLatLng;
    /**
     * Running tasks are kept so that a newer request can cancel an older one: the route lookups
     * for the ETA, and the cache check plus network fetch of the ETA and plain marker pipelines.
     */
    public AsyncTask<Void, Void, Tasks.Result<GetGoogleRoute>> googleRouteTask;
    public AsyncTask<Void, Void, Route> routeTask;
    public AsyncTask<Void, Void, Tasks.Result<GetVehicleMarkers>> markersEtaTask;
    public AsyncTask<Void, Void, Tasks.Result<GetVehicleMarkers>> markersTask;
    public AsyncTask<Void, Void, VehicleMarkerList> etaMarkersListTask;
    public AsyncTask<Void, Void, VehicleMarkerList> markersListTask;


    /**
     * Apply the calculated eta.
     */
    public void applyEta(long durationInSeconds) {
        // Without a list for the current specification, the route result is dropped.
        VehicleMarkerList nearestVehicleList = getCurrentList();
        if (nearestVehicleList == null) return;

        int maxDirectEta;
        // A different limit setting applies when the pickup is outside coverage.
        if (isOutsideZone()) {
            maxDirectEta = SettingsController.settings.getTranslatedSettings().igoMaxDirectETABeforeAverage;
        } else {
            maxDirectEta = SettingsController.settings.getTranslatedSettings()
                    .maxDirectETABeforeAverage;
        }

        boolean useGhostTime = false;
        // A route longer than the limit gives way to the ghost time. With a limit of 900 and a
        // 1200 s route the state is GHOST_ETA, or NO_VEHICLES for a national-zone list, while a
        // 600 s route gives GOOGLE_ETA.
        if (maxDirectEta < durationInSeconds) {
            useGhostTime = true;
        }

        // The route duration is stored even when the state says the ghost time should be shown.
        nearestVehicleList.setRouteEta(durationInSeconds);
        nearestVehicleList.setState(useGhostTime ? (nearestVehicleList.isNationalZone() ? VehicleMarkerList.State.NO_VEHICLES: VehicleMarkerList.State.GHOST_ETA) : VehicleMarkerList.State.GOOGLE_ETA);
        bookingController.onVehicleMarkersUpdated(nearestVehicleList);

    }

    /**
     * Decides how the current list's ETA is shown. When a route is needed, it starts the lookup
     * instead of notifying right away, and the notification then comes from applyEta or
     * handleGetGoogleRoute.
     */
    public final void updateEtaState() {

        VehicleMarkerList nearestVehicleList = getCurrentList();
        if (nearestVehicleList == null) return;
        // A setting of 0 selects GOOGLE; any other value selects GHOST.
        TranslatedSettings.EtaSource etaSource =
                (SettingsController.settings.getTranslatedSettings()
                        .androidEtaSource == 0 ? TranslatedSettings.EtaSource.GOOGLE : TranslatedSettings.EtaSource.GHOST);

        // Outside coverage, the nearest-vehicle route is tried even when the ghost source is
        // configured.
        if (etaSource == TranslatedSettings.EtaSource.GOOGLE || isOutsideZone()) {
            LatLng nearest = null;
            List<VehicleMarker> markers = nearestVehicleList.getVehicleMarkers();
            if (markers != null && !LocationUtils.isInvalid(pickupLatLng)) {
                float[] results = new float[1];
                // -1 marks that no distance has been seen yet, so the first marker always becomes
                // the nearest.
                float minDistance = -1;
                for (VehicleMarker marker : markers) {
                    Location.distanceBetween(pickupLatLng.latitude, pickupLatLng.longitude, marker.getVehicleLatLng().latitude, marker.getVehicleLatLng().longitude, results);
                    if (minDistance < 0 || results[0] < minDistance) {
                        minDistance = results[0];
                        nearest = new LatLng(marker.getVehicleLatLng().latitude, marker.getVehicleLatLng().longitude);
                    }
                }
            }

            // When a nearest vehicle exists but the list is neither stale nor loading, its current
            // state is reported unchanged at the end.
            if (nearest != null && !LocationUtils.isInvalid(pickupLatLng)) {

                // a fresh route ETA is only requested while the list is stale or loading
                if (nearestVehicleList.getState() == VehicleMarkerList.State.STALE || nearestVehicleList.getState() == VehicleMarkerList.State.LOADING) {
                    LatLng pickup = pickupLatLng;
                    // The previous route ETA is cleared before the new lookup starts.
                    bookingController.routeEta = null;
                    if (pickup != null) {
                        if (googleRouteTask != null)
                            googleRouteTask.cancel(true);
                        if (routeTask != null)
                            routeTask.cancel(true);
                        // The route runs from the nearest vehicle to the pickup; any earlier route
                        // task and cache lookup are cancelled first, so only the newest lookup
                        // keeps running.
                        routeTask = CheckRouteCache.perform(nearest, null, null, pickup, GetGoogleRoute.RouteType.ETA);
                    }

                    // Returns without notifying; BookingController hears of the outcome once the
                    // route result arrives through the route handlers below.
                    return;
                }
            } else {
                // With no vehicle or no valid pickup, there is nothing to show outside coverage,
                // and inside coverage the ghost time is used.
                if (isOutsideZone()) {
                    nearestVehicleList.setState(VehicleMarkerList.State.NO_VEHICLES);
                } else {
                    nearestVehicleList.setState(VehicleMarkerList.State.GHOST_ETA);
                }
            }

        } else if (etaSource == TranslatedSettings.EtaSource.GHOST) {
            nearestVehicleList.setState(VehicleMarkerList.State.GHOST_ETA);
        }

        bookingController.onVehicleMarkersUpdated(nearestVehicleList);
    }

    /**
     * Coverage result at the last ETA load; a change forces loadVehicles to reload even within the
     * 60 s window.
     */
    public boolean lastOutsideZone;

    /**
     * Depends only on pickupLatLng, so the result changes as soon as the pickup moves across the
     * coverage edge.
     */
    public final boolean isOutsideZone() {
        return !CoverageChecker.isInCoverage(pickupLatLng);
    }

    /**
     * Throttles the plain marker refresh while markers are shown and the booking lacks a pickup or
     * destination. A refresh happens when there was no earlier request, the camera centre moved
     * more than 100 m, the visible diagonal changed by more than 1000 m, 30 s have passed, or the
     * specification changed. Otherwise a retry is posted for when the 30 s are up.
     */
    public void scheduleRefresh() {
        if (showMapMarkers && !bookingController.hasPickupAndDestination()) {
            long now = System.currentTimeMillis();
            // Time left in the 30 s window: a request 20 s ago gives 10000 ms, while one 35 s ago
            // gives -5000 and forces a refresh.
            long delay = MarkerHandler.MAP_MARKERS_REFRESH_INTERVAL - (now - lastRequestTime);

            if (lastRequestedLatLng == null || !LocationUtils.isWithinDistance(mapCenter, lastRequestedLatLng, 100) || Math.abs(mapMoveDistance - lastRequestMoveDistance) > 1000 || delay < 0 || lastRequestedSpecification != vehicleSpecification) {
                lastRequestMoveDistance = mapMoveDistance;
                lastRequestedLatLng = mapCenter;
                lastRequestedSpecification = vehicleSpecification;
                lastRequestTime = now;
                refreshVehicleMarkers();
                handler.removeMessages(MarkerHandler.MAP_MARKERS_SET_AUTO_REFRESH);
                // After a refresh, the next check is posted one full interval later.
                handler.sendEmptyMessageDelayed(MarkerHandler.MAP_MARKERS_SET_AUTO_REFRESH, MarkerHandler.MAP_MARKERS_REFRESH_INTERVAL);
            } else if (delay > 0) {
                handler.removeMessages(MarkerHandler.MAP_MARKERS_SET_AUTO_REFRESH);
                // The extra second makes the retry land after the window closes, so the delay is
                // negative by then and the refresh goes ahead; a delay of 10000 posts the retry in
                // 11000 ms. With a delay of exactly 0, neither branch posts anything.
                handler.sendEmptyMessageDelayed(MarkerHandler.MAP_MARKERS_SET_AUTO_REFRESH, delay + 1000);
            }

        }
    }

    public BookingController bookingController;

    public PlaceBookingController placeBookingController;

    /**
     * Result of the cache check started by requestVehicleMarkers. On a hit, ETA results go through
     * mergeMarkers and updateEtaState, and plain results are handed to a VehicleMarkers object. On
     * a miss, the same parameters start a network fetch, which is stored in its pipeline's field
     * so the next request can cancel it.
     */
    @Subscribe
    public void handleCheckVehicleMarkersCache(CheckVehicleMarkersCache checkVehicleMarkersCache) {
        if (checkVehicleMarkersCache.isSuccess()) {
            if (checkVehicleMarkersCache.includeEta) {
                mergeMarkers(checkVehicleMarkersCache.result);
                updateEtaState();
            } else {
                // markers without ETA
                new VehicleMarkers(checkVehicleMarkersCache.result);
            }
        } else {
            LatLng latlng = checkVehicleMarkersCache.pickupLatLng;
            int vehicleSpecification = checkVehicleMarkersCache.vehicleSpecification;
            boolean includeEta = checkVehicleMarkersCache.includeEta;
            int radiusInMeters = checkVehicleMarkersCache.radius;
            int numberOfVehiclesRequested = checkVehicleMarkersCache
                    .numberOfVehicles;
            if (checkVehicleMarkersCache.includeEta) {
                markersEtaTask = GetVehicleMarkers.perform(latlng, vehicleSpecification, includeEta, radiusInMeters, numberOfVehiclesRequested);
            } else {
                markersTask = GetVehicleMarkers.perform(latlng, vehicleSpecification, includeEta, radiusInMeters, numberOfVehiclesRequested);
            }
        }
    }

    /**
     * Only ETA routes are handled. A cache hit is applied at once, and a miss starts the Google
     * route request between the same origin and destination, using the directions key from
     * settings.
     */
    @Subscribe
    public void handleCheckRouteCache(CheckRouteCache checkRouteCache) {
        if (checkRouteCache.routeType == GetGoogleRoute.RouteType.ETA) {
            if (checkRouteCache.isSuccess()) {
                Route route = checkRouteCache.result;
                applyEta(route.durationInSeconds);
            } else {
                googleRouteTask = GetGoogleRoute.perform(checkRouteCache.origin,
                        null, null, checkRouteCache.destination, GetGoogleRoute.RouteType.ETA, SettingsController.getDirectionsApiKey());
            }
        }
    }

    /**
     * A fetched route is added to the route cache before its duration is applied. On error or
     * cancel, the list falls back to the ghost time, or to NO_VEHICLES for a national-zone list,
     * and BookingController is notified.
     */
    @Subscribe
    public void handleGetGoogleRoute(GetGoogleRoute getGoogleRoute) {
        if (getGoogleRoute.getRouteType() == GetGoogleRoute.RouteType.ETA) {
            Tasks.State state = getGoogleRoute.state;
            if (state == Tasks.State.SUCCESS) {
                Route route = new Route(getGoogleRoute);
                CheckRouteCache.addToCache(route);
                applyEta(route.durationInSeconds);
            } else if (state == Tasks.State.ERROR || state == Tasks.State.CANCEL) {
                VehicleMarkerList nearestVehicle = getCurrentList();
                if (nearestVehicle != null) {
                    nearestVehicle.setState(nearestVehicle.isNationalZone() ? VehicleMarkerList.State.NO_VEHICLES : VehicleMarkerList.State.GHOST_ETA);
                    bookingController.onVehicleMarkersUpdated(nearestVehicle);
                }
            }

        }
    }

    /**
     * A successful fetch becomes a list in LOADING state, with its outside-zone flag computed from
     * the fetched location, and is added to the marker cache. The LOADING state is what lets
     * updateEtaState start a route lookup for these fresh markers. An error or cancel marks the
     * current list NO_VEHICLES.
     */
    @Subscribe
    public void handleGetVehicleMarkers(GetVehicleMarkers getVehicleMarkers) {
        Tasks.State state = getVehicleMarkers.state;
        if (state == Tasks.State.SUCCESS) {
            VehicleMarkerList vehicleMarkerList = new VehicleMarkerList(getVehicleMarkers.getTime(),
                    getVehicleMarkers.getLatLng(), getVehicleMarkers.getVehicle(), getVehicleMarkers.getVehicleSpecification(),
                    getVehicleMarkers.getNumberOfVehicles(), !CoverageChecker.isInCoverage(getVehicleMarkers
                    .getLatLng()), getVehicleMarkers.isIncludeETA(), getVehicleMarkers.getRadius(),
                    VehicleMarkerList.State.LOADING);
            CheckVehicleMarkersCache.addToCache(vehicleMarkerList);
            if (getVehicleMarkers.isIncludeETA()) {
                mergeMarkers(vehicleMarkerList);
                updateEtaState();
            } else {
                // markers without ETA
                new VehicleMarkers(vehicleMarkerList);
            }
        } else if (state == Tasks.State.ERROR || state == Tasks.State.CANCEL) {
            VehicleMarkerList vehicleMarkersList = getCurrentList();
            if (vehicleMarkersList != null) {
                vehicleMarkersList.setState(VehicleMarkerList.State.NO_VEHICLES);
                bookingController.onVehicleMarkersUpdated(vehicleMarkersList);
            }
        }
    }

    /**
     * Acts only once the camera has stopped and while pickup and destination are not both set.
     */
    @Subscribe
    public void handleMapMove(TripPoints tripPoints) {
        if (!tripPoints.isMoving) {
            if (!bookingController.hasPickupAndDestination()) {
                LatLng farLeft = tripPoints.farLeft;
                LatLng nearRight = tripPoints.nearRight;
                float[] results = new float[1];

                Location.distanceBetween(farLeft.latitude, farLeft.longitude, nearRight.latitude, nearRight.longitude, results);

                // The refresh is centred on the camera target, while the corner-to-corner distance
                // becomes the move distance compared in scheduleRefresh.
                this.mapCenter = tripPoints.center;
                // Diagonal distance in metres between the corners; for example, 5000 before and
                // 6200 now differ by 1200, which is more than the 1000 m that scheduleRefresh
                // allows.
                mapMoveDistance = (int) results[0];

                scheduleRefresh();
            }
        }
    }

    /**
     * Both refresh paths are tried because scheduleRefresh acts only without both pickup and
     * destination, and loadVehicles only with both; for a given booking state, at most one of them
     * does the work.
     */
    @Subscribe
    public void handleShowMapMarkers(final ShowMapEvent event) {
        showMapMarkers = event
                .showMarkers;
        scheduleRefresh();
        loadVehicles();
    }

    /**
     * Runs two independent pipelines: ETA requests and plain requests each cancel only their own
     * earlier tasks before a new cache check, so a plain refresh never stops an ETA load. ETA
     * requests also cancel pending route lookups, which belong to the old markers. A null location
     * makes the call do nothing.
     */
    public void requestVehicleMarkers(final LatLng latlng, final int vehicleSpecification, final boolean includeEta, int radius, int numberOfVehiclesRequested) {
        if (latlng == null) {
            return;
        }

        if (includeEta) {
            if (markersEtaTask != null)
                markersEtaTask.cancel(true);
            if (googleRouteTask != null)
                googleRouteTask.cancel(true);
            if (routeTask != null) {
                routeTask.cancel(true);
            }
            if (etaMarkersListTask != null)
                etaMarkersListTask.cancel(true);
            etaMarkersListTask = CheckVehicleMarkersCache.perform
                    (latlng, vehicleSpecification, true, radius, numberOfVehiclesRequested);
        } else {
            if (markersTask != null) {
                markersTask.cancel(true);
            }

            if (markersListTask != null) {
                markersListTask.cancel(true);
            }
            markersListTask = CheckVehicleMarkersCache.perform
                    (latlng, vehicleSpecification, false, radius, numberOfVehiclesRequested);
        }
    }

    /**
     * Keeps the nearest-vehicle ETA current once pickup, destination and a specification are set,
     * services are enabled, the user is logged in, and no journey details or booking content exist
     * yet. It also refreshes plain markers around the pickup, reloads ETA markers when the last
     * load is out of date, and reposts itself to run again when the 60 s window ends.
     */
    public void loadVehicles() {

        if (ServiceController.servicesEnabledCheck && ProfileController.isLoggedIn() && vehicleSpecification > 0 && bookingController.hasPickupAndDestination()) {

            if (placeBookingController.journeyDetails == null && placeBookingController.bookingContent == null) {
                VehicleMarkerList list = getCurrentList();

                // A placeholder STALE list with no vehicles and a 10000 m radius is stored, so the
                // checks below always have a list and the STALE state forces a load.
                if (list == null) {
                    list = new VehicleMarkerList(System.currentTimeMillis(), pickupLatLng, null, vehicleSpecification, 0, !CoverageChecker.isInCoverage(pickupLatLng), true, 10000, VehicleMarkerList.State.STALE);
                    mergeMarkers(list);
                }

                Calendar now = Calendar.getInstance();
                LatLng lastLoadLatLng = lastLoadLatLngs.get(vehicleSpecification);
                Calendar lastValidTime = lastLoadTimes.get(vehicleSpecification);

                boolean outsideZone = isOutsideZone();

                long nowMillis = System.currentTimeMillis();
                // The plain refresh here is centred on the pickup with a fixed 10000 m distance,
                // which also becomes the radius that refreshVehicleMarkers sends.
                boolean needsUpdatingCheck = showMapMarkers && (lastRequestedLatLng == null || !LocationUtils.isWithinDistance(pickupLatLng, lastRequestedLatLng, 100) || Math.abs(10000 - lastRequestMoveDistance) > 1000 || Math.abs(nowMillis - lastRequestTime) > MarkerHandler.MAP_MARKERS_AUTO_REFRESH_INTERVAL);
                long delay = MarkerHandler.MAP_MARKERS_AUTO_REFRESH_INTERVAL;
                if (needsUpdatingCheck || vehicleSpecification != lastRequestedSpecification) {
                    lastRequestMoveDistance = 10000;
                    lastRequestedLatLng = pickupLatLng;
                    lastRequestedSpecification = vehicleSpecification;
                    lastRequestTime = nowMillis;
                    refreshVehicleMarkers();
                }

                // An ETA load starts when the list is stale, nothing has been loaded for this
                // specification, the last load is over 60 s old, the pickup has moved, or the
                // pickup has crossed the coverage edge.
                if (list.getState() == VehicleMarkerList.State.STALE || lastValidTime == null || now.getTimeInMillis() - lastValidTime.getTimeInMillis() > MarkerHandler.MAP_MARKERS_AUTO_REFRESH_INTERVAL || !LocationUtils.isSameLocation(pickupLatLng, lastLoadLatLng) || lastOutsideZone != outsideZone) {
                    lastOutsideZone = outsideZone;
                    bookingController.vehicleState = VehicleMarkerList.State.LOADING;
                    bookingController.onVehicleMarkersLoading();
                    list.setState(VehicleMarkerList.State.LOADING);

                    // Recording the pickup and time before the request lets a repeated call within
                    // the window skip the load even before results arrive.
                    lastLoadLatLngs.put(vehicleSpecification, pickupLatLng);
                    lastLoadTimes.put(vehicleSpecification, now);
                    requestVehicleMarkers(pickupLatLng, vehicleSpecification, true, 10000, SettingsController.settings.getTranslatedSettings().numberOfVehiclesOnMap);
                } else {
                    bookingController.onVehicleMarkersUpdated(list);
                    // Reached only when lastValidTime is set; a load 40 s ago gives 60000 - 40000
                    // = 20000 ms until the next run.
                    delay = MarkerHandler.MAP_MARKERS_AUTO_REFRESH_INTERVAL - (now.getTimeInMillis() - lastValidTime.getTimeInMillis());
                }

                // Replaces any queued load, so only one pending load remains.
                handler.removeMessages(MarkerHandler.MAP_MARKERS_LOAD);
                handler.sendEmptyMessageDelayed(MarkerHandler.MAP_MARKERS_LOAD, delay);
            }
        }
    }
}
