/*
 * Keeps the app's in-memory list of the user's bookings and turns the results of network tasks
 * into list changes and UI-facing event objects. Calls such as refreshBookingList,
 * fetchBookingById, getRoute and fetchBookingRoute start tasks, and the results come back through
 * the @Subscribe handlers. Those handlers replace or update entries in bookings, re-sort it with
 * BookingStatusComparator, and construct objects such as BookingListLoaded or RouteHolder. Route
 * lookups check the route cache first and fall back to a Directions request, whose result is added
 * to the cache. Booking routes are decoded, snapped to roads and stored encoded in
 * PreferenceStore.
 */
package com.ralvirex.premiumapp3.services

import android.os.AsyncTask
import app.events.EventBus
import app.model.BookingSelection
import app.model.CarLocationHolder
import app.model.DialogConfig
import app.model.BookingRatingResponse
import app.model.BookingLoadFailed
import app.model.BookingRouteEvent
import app.model.BookingReleased
import app.model.BookingCancelled
import app.model.BookingListUpdated
import app.model.RouteHolder
import app.model.SnappedRoute
import app.model.BookingListFailed
import app.model.BookingListLoaded
import app.model.VehicleDetailsHolder
import app.presentation.PreferenceStore
import app.presentation.PresentationController
import com.ralvirex.premiumapp3.events.EVENT_PROGRESS_VIEW
import com.ralvirex.premiumapp3.feed.AppCancelBooking
import com.ralvirex.premiumapp3.feed.CheckRouteCache
import com.ralvirex.premiumapp3.feed.GetAppBookingById
import com.ralvirex.premiumapp3.feed.GetAppBookingListForUser
import com.ralvirex.premiumapp3.feed.GetBookingRoute
import com.ralvirex.premiumapp3.feed.GetCarDetails
import com.ralvirex.premiumapp3.feed.GetCarLocation
import com.ralvirex.premiumapp3.feed.GetGoogleRoute
import com.ralvirex.premiumapp3.feed.GetPointSnapToRoad
import com.ralvirex.premiumapp3.feed.GetRouteSnapToRoad
import com.ralvirex.premiumapp3.feed.RateJourney
import com.ralvirex.premiumapp3.feed.ReleaseBooking
import com.ralvirex.premiumapp3.feeddata.AppEvent
import com.ralvirex.premiumapp3.feeddata.BookingContent
import com.ralvirex.premiumapp3.feeddata.BookingStatus
import com.ralvirex.premiumapp3.services.data.Route
import com.ralvirex.premiumapp3.ui.dialogs.CustomMessageDialogFragment
import com.ralvirex.premiumapp3.utils.Tasks
import com.bugsee.library.Bugsee
import com.caronaapp.rs.R
import com.google.android.gms.maps.model.LatLng
import com.google.maps.android.PolyUtil
import org.greenrobot.eventbus.Subscribe
import java.util.Calendar
import java.util.LinkedList

object BookingListController {

    /**
     * Resolved on first use, which is only when a cancellation fails and the dialog's call action
     * runs.
     */
    private val presentationController: PresentationController by lazy { PresentationController.getInstance() }

    /**
     * Shared list that every lookup here scans; it is exposed to Java as a plain field, and the
     * handlers and addOrUpdateBooking mutate it in place.
     */
    @JvmField
    val bookings = ArrayList<BookingContent>()
    /**
     * Time of the last booking-list request, used to throttle refreshBookingList; null means the
     * next call always goes through.
     */
    private var lastRefreshTime: Calendar? = null
    /**
     * Latest route tasks per route kind; a new request calls cancel(true) on the earlier ones.
     */
    private var activeBookingRouteTask: AsyncTask<Void, Void, Route>? = null
    private var activeBookingGoogleRouteTask: AsyncTask<Void, Void, Tasks.Result<GetGoogleRoute>>? = null
    private var routeTask: AsyncTask<Void, Void, Route>? = null
    private var confirmedRouteTask: AsyncTask<Void, Void, Tasks.Result<GetGoogleRoute>>? = null
    private var snapToRoadTask: AsyncTask<Void, Void, Tasks.Result<GetPointSnapToRoad>>? = null

    init {
        EventBus.register(this)
    }

    @JvmStatic
    fun isCurrentBooking(booking: BookingContent): Boolean {

        val bookingStatus = booking.bookingStatus

        // ASAP bookings count as current only when confirmation on ASAP is enabled and the status
        // is exactly Confirmed; any other non-prebook falls through to false.
        if (!booking.isPreBook && SettingsController.isBookingConfirmationOnAsapEnabled()
                && bookingStatus === BookingStatus.Confirmed) {
            return true
        }

        // A prebook that is BookedNotActive or Confirmed is current only while its pickup time is
        // still ahead; if the comparison throws, it is treated as not current.
        if (booking.isPreBook) {
            var isFutureBookingAndCanBeEdited = false

            try {
                val currentTime = Calendar.getInstance()
                // Example: pickup at 14:00 checked at 13:50 gives true, so a Confirmed prebook is
                // current; at 14:05 it is not.
                isFutureBookingAndCanBeEdited = currentTime.before(booking.getUTCPickupDate())
            } catch (e: Exception) {
                // Ignore
            }

            when (bookingStatus) {
                BookingStatus.BookedNotActive,
                BookingStatus.Confirmed
                -> return isFutureBookingAndCanBeEdited
                // These statuses make a prebook current whatever its pickup time.
                BookingStatus.BookedActive,
                BookingStatus.Dispatched,
                BookingStatus.VehicleArrived,
                BookingStatus.PassengerOnBoard -> return true
                else -> return false
            }
        }

        return false
    }

    @JvmStatic
    fun isFutureBooking(booking: BookingContent): Boolean {

        val bookingStatus = booking.bookingStatus

        if (!booking.isPreBook && SettingsController.isBookingConfirmationOnAsapEnabled() && bookingStatus === BookingStatus.Confirmed) {
            return false
        }

        if (!booking.isPreBook) {
            var isFutureBookingAndCanBeEdited = false

            try {
                val currentTime = Calendar.getInstance()
                isFutureBookingAndCanBeEdited = currentTime.before(booking.getUTCPickupDate())
            } catch (e: Exception) {
                // Ignore
            }

            when (bookingStatus) {
                BookingStatus.BookedNotActive, BookingStatus.Confirmed -> return isFutureBookingAndCanBeEdited
                BookingStatus.BookedActive, BookingStatus.Dispatched, BookingStatus.VehicleArrived, BookingStatus.PassengerOnBoard -> return true
                else -> return false
            }
        }

        return false
    }

    /**
     * Past means neither current nor future, so any status the two checks reject (for example
     * Cancelled or Completed) lands here.
     */
    fun isPastBooking(bookingContent: BookingContent): Boolean {
        return !isCurrentBooking(bookingContent) && !isFutureBooking(bookingContent)
    }

    /**
     * Linear scan that returns the first match by id, or null when the id is absent.
     */
    fun findBookingById(bookingId: Int): BookingContent? {
        for (booking in bookings) {
            if (booking.bookingId == bookingId) {
                return booking
            }
        }

        return null
    }

    fun countActiveBookings(): Int {
        var numActiveBookings = 0
        for (booking in bookings) {
            if (booking.isActive) {
                numActiveBookings++
            }
        }

        return numActiveBookings
    }

    /**
     * Because the list is kept sorted, this is the first active booking in BookingStatusComparator
     * order.
     */
    fun getActiveBooking(): BookingContent? {
        for (booking in bookings) {
            if (booking.isActive) {
                return booking
            }
        }

        return null
    }

    /**
     * Orders weight 1 statuses first, then weight 2, then all others, so any change to a booking's
     * status must be followed by this call.
     */
    fun sortBookings() {
        bookings.sortWith(BookingStatusComparator)
    }

    @JvmStatic
    fun addOrUpdateBooking(booking: BookingContent) {
        // Tags the crash-reporting session with the booking most recently added or updated.
        Bugsee.setAttribute("Booking ID", booking.bookingId)
        Bugsee.setAttribute("Booking Ref", booking.authorizationReference)

        val existingBooking = findBookingById(booking.bookingId)

        // Removing before adding keeps a single entry per id, so a fetched booking replaces the
        // stale copy instead of duplicating it.
        if (existingBooking != null) {
            bookings.remove(existingBooking)
        }

        bookings.add(booking)

        sortBookings()

        BookingListUpdated()
    }

    @JvmStatic
    fun fetchBookingById(bookingId: Int) {
        // When services are disabled nothing is requested, so no success or failure result
        // follows.
        if (ServiceController.servicesEnabledCheck) {
            GetAppBookingById.perform(bookingId)
        }
    }

    fun refreshBookingList(forceRefresh: Boolean) {

        val oneMinuteAgo = Calendar.getInstance()
        oneMinuteAgo.add(Calendar.MINUTE, -1) // 1 minute

        // Example: last refresh at 10:00:00; a call at 10:00:40 gives oneMinuteAgo 09:59:40, which
        // is not after it, so the call is skipped; a call at 10:01:10 gives 10:00:10 and goes
        // through.
        if (forceRefresh || lastRefreshTime == null || oneMinuteAgo.after(lastRefreshTime)) {
            // The time is set before the request finishes; a failure resets it to null in
            // handleGetAppBookingListForUser so the next call is not throttled.
            lastRefreshTime = Calendar.getInstance()

            GetAppBookingListForUser.perform()
        }
    }

    fun fetchBookingRoute(bookingId: Int) {
        GetBookingRoute.perform(bookingId)
    }

    /**
     * The booking's state follows the event; the list is re-sorted for the new status weight.
     */
    fun updateBookingState(appEvent: AppEvent) {
        // An event for an id not in the list changes nothing, but the list is still re-sorted.
        findBookingById(appEvent.bookingId)?.setBookingState(appEvent)
        sortBookings()
    }

    /**
     * Like requestActiveBookingRoute, with via points and the caller's route type: the cache
     * first, a Directions request on a miss.
     */
    fun getRoute(origin: LatLng?, via1: LatLng?, via2: LatLng?, destination: LatLng?, routeType: GetGoogleRoute.RouteType) {
        // Both the cache check and any Directions request from an earlier call are asked to stop
        // before the new check starts.
        confirmedRouteTask?.cancel(true)
        routeTask?.cancel(true)
        // Only ACTIVE_BOOKING and CONFIRMED cache results are acted on in handleCheckRouteCache;
        // other route types get no follow-up there.
        routeTask = CheckRouteCache.perform(origin, via1, via2, destination, routeType)
    }

    fun requestActiveBookingRoute(origin: LatLng?, destination: LatLng?) {

        // With either end missing, earlier tasks are left running and no request is made.
        if (origin != null && destination != null) {
            if (activeBookingGoogleRouteTask != null) {
                activeBookingGoogleRouteTask!!.cancel(true)
            }
            if (activeBookingRouteTask != null) {
                activeBookingRouteTask!!.cancel(true)
            }

            activeBookingRouteTask = CheckRouteCache.perform(origin, null, null, destination, GetGoogleRoute.RouteType.ACTIVE_BOOKING)
        }
    }

    @Subscribe
    fun handleBookingCanceled(appCancelBooking: AppCancelBooking) {

        // The progress view is told to dismiss on every result state, before the state is
        // examined.
        EVENT_PROGRESS_VIEW(EVENT_PROGRESS_VIEW.Status.PROGRESS_WAITING_DISMISS)

        when (appCancelBooking.state) {
            Tasks.State.SUCCESS -> {
                val canceledBooking = findBookingById(appCancelBooking.bookingId)

                if (canceledBooking != null) {
                    // Marking the booking cancelled changes its status weight, which is why the
                    // list is sorted again right after.
                    canceledBooking.setBookingCancelled()
                }

                sortBookings()

                BookingCancelled()
            }
            Tasks.State.ERROR, Tasks.State.CANCEL -> {

                val booking = findBookingById(appCancelBooking.bookingId)

                // booking may be null if the id is no longer in the list; it is captured as-is for
                // the call action.
                DialogConfig(
                        R.string.booking_cancellation_failed_title,
                        R.string.booking_cancellation_failed,
                        R.string.booking_cancellation_close,
                        R.string.booking_cancellation_call,
                        CustomMessageDialogFragment.DialogStyle.TWO_BUTTON,
                        CustomMessageDialogFragment.DialogPurpose.WARNING,
                        0,
                        0,
                        0,
                        R.string.empty,
                        null,
                        { presentationController.callVendor(booking) },
                        null)
            }
            else -> {
                // Wait for a response
            }
        }
    }

    @Subscribe
    fun handleCheckRouteCache(checkRouteCache: CheckRouteCache) {
        // A cache hit goes straight to RouteHolder; a miss starts a Directions request whose
        // result returns through handleGetGoogleRoute, and the ACTIVE_BOOKING miss sends no via
        // points.
        if (checkRouteCache.routeType === GetGoogleRoute.RouteType.ACTIVE_BOOKING) {

            if (checkRouteCache.isSuccess) {
                RouteHolder(checkRouteCache.result!!)
            } else {
                activeBookingGoogleRouteTask = GetGoogleRoute.perform(checkRouteCache.origin, null, null,
                        checkRouteCache.destination,
                        GetGoogleRoute.RouteType.ACTIVE_BOOKING, SettingsController.directionsApiKey)
            }

        } else if (checkRouteCache.routeType === GetGoogleRoute.RouteType.CONFIRMED) {

            if (checkRouteCache.isSuccess) {
                RouteHolder(checkRouteCache.result!!)
            } else {
                confirmedRouteTask = GetGoogleRoute.perform(checkRouteCache.origin, checkRouteCache.via1,
                        checkRouteCache.via2,
                        checkRouteCache.destination, GetGoogleRoute.RouteType.CONFIRMED, SettingsController.directionsApiKey)
            }
        }
    }

    @Subscribe
    fun handleGetAppBookingById(getAppBookingById: GetAppBookingById) {

        when (getAppBookingById.state) {
            Tasks.State.SUCCESS -> {
                // The list is updated before BookingSelection is constructed, so anything reacting
                // to the selection can find the booking via findBookingById.
                addOrUpdateBooking(getAppBookingById.payload.content)
                BookingSelection(getAppBookingById.bookingId, getAppBookingById.payload.content)
            }
            Tasks.State.ERROR, Tasks.State.CANCEL -> BookingLoadFailed(getAppBookingById.bookingId)
            else -> {
                // Wait for a response
            }
        }
    }

    @Subscribe
    fun handleGetAppBookingListForUser(getAppBookingListForUser: GetAppBookingListForUser) {

        // Set on every result state, including while still waiting.
        ServiceController.bypassProfile = true

        when (getAppBookingListForUser.state) {
            Tasks.State.SUCCESS -> {
                val bookingContents = getAppBookingListForUser.payload.content

                // The list is replaced wholesale; a null or empty payload leaves it empty.
                bookings.clear()

                if (bookingContents != null && bookingContents.isNotEmpty()) {
                    bookings.addAll(bookingContents)
                }

                sortBookings()

                ServiceController.updateUiState()

                BookingListLoaded()
            }
            Tasks.State.ERROR, Tasks.State.CANCEL -> {
                // Clearing the timestamp lets the next refreshBookingList call retry at once
                // instead of waiting out the one-minute window.
                lastRefreshTime = null

                ServiceController.updateUiState()

                BookingListFailed()
            }
            else -> {
                // Waiting for a response
            }
        }
    }

    @Subscribe
    fun handleGetBookingRoute(getBookingRoute: GetBookingRoute) {
        when (getBookingRoute.state) {
            // The stored route arrives as an encoded polyline; it is decoded to points and sent
            // for road snapping, and its result is handled in handleGetRouteSnapToRoad.
            Tasks.State.SUCCESS
            -> GetRouteSnapToRoad.perform(getBookingRoute.bookingId,
                    ArrayList(PolyUtil.decode(getBookingRoute.payload.bookingRoute)), SettingsController.directionsApiKey)
            Tasks.State.ERROR, Tasks.State.CANCEL -> BookingRouteEvent(getBookingRoute.bookingId, false)
            else -> {
                // Waiting for a response
            }
        }
    }

    @Subscribe
    fun handleGetCarDetails(getCarDetails: GetCarDetails) {
        if (getCarDetails.state === Tasks.State.SUCCESS) {
            val getCarDetailsResult = getCarDetails.payload

            // Marked loaded before it is handed to VehicleDetailsHolder.
            getCarDetailsResult.content.loaded = true

            LocationController.updateVehicleLocation(getCarDetailsResult.vehicleLatLng)

            VehicleDetailsHolder(getCarDetails.bookingId, getCarDetails.payload.content)
        }
    }

    @Subscribe
    fun handleGetCarLocation(getCarLocation: GetCarLocation) {
        if (getCarLocation.state === Tasks.State.SUCCESS) {
            LocationController.updateVehicleLocation(getCarLocation.payload.vehicleLatLng)
            CarLocationHolder(getCarLocation.bookingId, getCarLocation.payload)
        }
    }

    @Subscribe
    fun handleGetGoogleRoute(getGoogleRoute: GetGoogleRoute) {
        if (getGoogleRoute.routeType === GetGoogleRoute.RouteType.ACTIVE_BOOKING) {
            if (getGoogleRoute.state === Tasks.State.SUCCESS) {

                val route = Route(getGoogleRoute)
                // Each successful Directions result is cached so a later getRoute or
                // requestActiveBookingRoute for the same request can be served by CheckRouteCache.
                CheckRouteCache.addToCache(route)
                RouteHolder(route)
            }
        } else if (getGoogleRoute.routeType === GetGoogleRoute.RouteType.CONFIRMED) {
            if (getGoogleRoute.state === Tasks.State.SUCCESS) {

                val route = Route(getGoogleRoute)
                CheckRouteCache.addToCache(route)
                RouteHolder(route)
            }
        }
    }

    @Subscribe
    fun handleGetPointSnapToRoad(getPointSnapToRoad: GetPointSnapToRoad) {
        when (getPointSnapToRoad.state) {
            Tasks.State.SUCCESS -> {
                val path = LinkedList<LatLng>()

                for (getSnapToRoadResult in getPointSnapToRoad.payload) {
                    path.add(getSnapToRoadResult.point)
                }

                SnappedRoute(path, getPointSnapToRoad.heading, getPointSnapToRoad.callSign)
            }
            // On failure the unsnapped input path is passed on with the same heading and call
            // sign, so a SnappedRoute is produced either way.
            Tasks.State.ERROR, Tasks.State.CANCEL -> SnappedRoute(LinkedList(getPointSnapToRoad.path), getPointSnapToRoad.heading, getPointSnapToRoad.callSign)
            else -> {
                // Waiting for a response
            }
        }
    }

    @Subscribe
    fun handleGetRouteSnapToRoad(getRouteSnapToRoad: GetRouteSnapToRoad) {
        when (getRouteSnapToRoad.state) {
            Tasks.State.SUCCESS -> {
                val path = LinkedList<LatLng>()

                for (getSnapToRoadResult in getRouteSnapToRoad.payload) {
                    path.add(getSnapToRoadResult.point)
                }

                // Set the first and last element from the requested path
                val requestPath = getRouteSnapToRoad.path
                // Example: requested path [A, B, C] with snapped points [a1, a2] becomes [A, a1,
                // a2, C], keeping the exact original start and end.
                if (requestPath != null && requestPath.isNotEmpty()) {
                    path.addFirst(requestPath[0])
                    path.addLast(requestPath[requestPath.size - 1])
                }

                PreferenceStore.setBookingRoute(getRouteSnapToRoad.bookingId, PolyUtil.encode(path))

                BookingRouteEvent(getRouteSnapToRoad.bookingId, true)
            }
            Tasks.State.ERROR, Tasks.State.CANCEL -> {
                // When snapping fails the raw requested path is stored instead, and the event
                // still reports true because a route was saved.
                PreferenceStore.setBookingRoute(getRouteSnapToRoad.bookingId, PolyUtil.encode(getRouteSnapToRoad.path))

                BookingRouteEvent(getRouteSnapToRoad.bookingId, true)
            }
            else -> {
                // Waiting for a response
            }
        }
    }

    @Subscribe
    fun handleRateJourney(rateJourney: RateJourney) {
        when (rateJourney.state) {
            Tasks.State.SUCCESS -> {
                val content = findBookingById(rateJourney.bookingId)

                // The rating is applied locally only if the booking is in the list, but success is
                // reported either way.
                if (content != null) {
                    content.vendorRating = rateJourney.rating
                }

                BookingRatingResponse(true)
            }
            Tasks.State.ERROR, Tasks.State.CANCEL -> BookingRatingResponse(false)
            else -> {
                // Waiting for a response
            }
        }
    }

    @Subscribe
    fun handleReleaseBooking(releaseBooking: ReleaseBooking) {
        // Only success produces an event; failures are not reported from here.
        if (releaseBooking.state === Tasks.State.SUCCESS) {
            BookingReleased()
        }
    }
}
