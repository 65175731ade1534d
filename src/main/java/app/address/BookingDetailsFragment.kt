package app.address

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.events.TaxiLocationPoint
import app.model.BookingSelection
import app.model.CarLocationHolder
import app.model.ClearTaxiLocationEvent
import app.model.InsetEvent
import app.model.EventHolder
import app.model.BookingRouteEvent
import app.model.LatLngList
import app.model.LocationFix
import app.model.TrackingMarkers
import app.model.MapBoundsHolder
import app.model.MapViewState
import app.model.MoveTaxiEvent
import app.model.PaymentMethodList
import app.model.DriverImageLoaded
import app.model.BookingCancelled
import app.model.RouteHolder
import app.model.SnappedRoute
import app.model.TaxiHolder
import app.model.ShowMapEvent
import app.model.TripPoints
import app.model.VehicleDetailsHolder
import app.presentation.PreferenceStore
import app.presentation.ImageLoader
import app.presentation.PresentationController
import app.ui.databinding.BookingDetailsBinding
import app.ui.helpers.ViewHelpers
import app.ui.helpers.bindCardView
import app.ui.helpers.bindLayout
import app.ui.helpers.bindRippleBackground
import com.caronaapp.rs.R
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.ralvirex.premiumapp3.events.EVENT_SET_ACTION_BAR_TITLE
import com.ralvirex.premiumapp3.feed.GetCarDetails
import com.ralvirex.premiumapp3.feed.GetCarLocation
import com.ralvirex.premiumapp3.feed.GetGoogleRoute
import com.ralvirex.premiumapp3.feed.GetPointSnapToRoad
import com.ralvirex.premiumapp3.feed.ReleaseBooking
import com.ralvirex.premiumapp3.feeddata.BookingContent
import com.ralvirex.premiumapp3.feeddata.GetPaymentMethodsContent
import com.ralvirex.premiumapp3.services.BookingListController
import com.ralvirex.premiumapp3.services.LocationController
import com.ralvirex.premiumapp3.services.ProfileController
import com.ralvirex.premiumapp3.services.SettingsController
import com.ralvirex.premiumapp3.ui.fragments.MapViewFragment
import com.ralvirex.premiumapp3.utils.RalvirexIcons
import com.ralvirex.premiumapp3.utils.Utility
import org.greenrobot.eventbus.Subscribe
import java.util.LinkedList

/**
 * Follows a booking on the map: its stops and route, its car moving along the road, the driver
 * and car once known, and its status. A flight booking waiting at the airport can be released to
 * the driver when the passenger is ready.
 */
class BookingDetailsFragment : BaseBindingFragment<BookingDetailsBinding>(), View.OnClickListener {
    private val handler = Handler(Looper.getMainLooper())
    private var paymentMethods: ArrayList<GetPaymentMethodsContent>? = null
    private var lastCarLatLng: LatLng? = null
    /**
     * -1 until a snapped route brings a heading.
     */
    private var carBearing = -1f
    // Snapped points the car's marker still has to move through.
    private val taxiPath = LinkedList<LatLng>()
    /**
     * Hides the ready button from the moment it is tapped. It is held only by this instance.
     */
    private var released = false

    override val fragmentName: String get() = "BookingDetailsFragment"

    /**
     * Set by show(). It reads 0 when the argument is missing.
     */
    private val bookingId: Int
        get() = argumentsOrCreate.getInt("BOOKING_ID")

    /**
     * Looked up on every read, so it is the latest copy BookingListController holds, or null if it
     * has none.
     */
    val booking: BookingContent?
        get() = BookingListController.findBookingById(bookingId)

    // While the booking is on, its car's position is fetched again and again; its status comes
    // with the user's events (handleUserEventMessage), so EventController sees each change first.
    private val pollTask = object : Runnable {
        override fun run() {
            // The task posts itself again even while the booking is not current, so a booking that
            // becomes current is polled without a restart. It stops only when removed.
            if (booking?.isCurrent == true) {
                GetCarLocation.perform(bookingId)
            }
            handler.postDelayed(this, POLL_MS)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Payment methods are asked for once per new screen, not on recreation. They arrive in
        // handlePaymentMethodsUpdated.
        if (savedInstanceState == null) {
            ProfileController.refreshPaymentMethods()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = BookingDetailsBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        handleEventInset(null)
        val binding = getBinding()
        binding.callIcon.text = RalvirexIcons.Icon.aci_phone.formattedName
        binding.cancelIcon.text = RalvirexIcons.Icon.aci_cancel.formattedName
        binding.recentre.text = RalvirexIcons.Icon.aci_current_location.formattedName
        binding.callButton.setOnClickListener(this)
        binding.cancelButton.setOnClickListener(this)
        binding.readyButton.setOnClickListener(this)
        binding.recentre.setOnClickListener(this)
        MapViewState(MapViewFragment.STATE.TRACK_BOOKING)
        ShowMapEvent(true)
        EVENT_SET_ACTION_BAR_TITLE(navigationMode = EVENT_SET_ACTION_BAR_TITLE.NavigationMode.BACK)
        // The camera follows the booking until the map is moved by hand. Recentre turns this back
        // on.
        LocationController.followTrackedBooking = true
        bindBooking()
        showStops()
        fitMap()
        booking?.let {
            // A finished booking draws the route it took. An ongoing one with a destination gets
            // the route from pickup to destination.
            if (it.isComplete) {
                BookingListController.fetchBookingRoute(bookingId)
            } else if (it.hasDestination()) {
                BookingListController.requestActiveBookingRoute(it.fromAddressLatLng, it.toAddressLatLng)
            }
            // Car details are fetched only when they are missing or not fully loaded.
            if (it.isCurrent && !(it.hasVehicleDetails() && it.vehicleDetails.loaded)) {
                GetCarDetails.perform(bookingId)
            }
        }
        // Removing before posting leaves a single poll loop running.
        handler.removeCallbacks(pollTask)
        handler.post(pollTask)
    }

    override fun onDestroyView() {
        // This stops the polling and any pending marker steps, and clears the car and the route
        // line from the map this screen drew on.
        handler.removeCallbacksAndMessages(null)
        ClearTaxiLocationEvent()
        LatLngList(null)
        super.onDestroyView()
    }

    override fun onClick(v: View?) {
        val binding = binding ?: return
        val booking = booking ?: return
        when (v) {
            binding.callButton -> presentationController.showCallBookingDialog(booking)
            binding.cancelButton -> presentationController.showCancelBookingDialog(booking)
            binding.readyButton -> {
                // Set before bindBooking, so the ready button hides at once without waiting for
                // the booking to change.
                released = true
                ReleaseBooking.perform(bookingId)
                bindBooking()
            }
            binding.recentre -> {
                LocationController.followTrackedBooking = true
                // The recentre button shows only while the map has been moved by hand
                // (handleMapMoving).
                binding.recentre.visibility = View.GONE
                fitMap()
            }
        }
    }

    private fun bindBooking() {
        val binding = binding ?: return
        val booking = booking ?: return
        binding.bookingStatus.text = booking.statusLabel ?: ""
        val details = if (booking.hasVehicleDetails()) booking.vehicleDetails else null
        // A driver counts as known once a forename has come.
        val hasDriver = details?.driverForename != null
        // The ripple runs round the driver's picture until a driver is known.
        binding.driverRipple.bindRippleBackground(View.VISIBLE, this)
        if (hasDriver) {
            binding.driverRipple.stopRippleAnimation()
            binding.driverName.text = details!!.driverForename
            binding.carDetails.text = getString(R.string.booking_details_car, details.vehicleMake ?: "", details.vehicleModel ?: "",
                details.vehicleRegistration ?: "")
            // A cached image is used when there is one. Otherwise it is loaded by call sign and
            // set in onBitmapLoaded.
            ImageLoader.getBookingImage(booking)?.let { binding.driverImage.setImageBitmap(it) }
                ?: details.vehicleCallSign?.let { ImageLoader.loadDriverImage(bookingId, it) }
        } else if (!booking.isComplete) {
            binding.driverRipple.startRippleAnimation()
            binding.driverName.setText(R.string.booking_details_waiting)
        }
        // The driver area is hidden only for a finished booking that never had a driver.
        binding.driverLayout.bindLayout(if (hasDriver || !booking.isComplete) View.VISIBLE else View.GONE, this)
        // The method is matched by id. With no match, the payment shows as cash unless the booking
        // has a payment account.
        val method = paymentMethods?.find { it.paymentMethodId == booking.paymentMethod?.id }
        binding.paymentDetail.icon.text = if (method != null) Utility.getPaymentIcon(method.paymentMethod) else RalvirexIcons.Icon.aci_cash.formattedName
        binding.paymentDetail.text.text = when {
            booking.hasPaymentAccount() -> booking.paymentAccount
            method != null -> method.description ?: method.paymentName
            else -> getString(R.string.booking_screen_cash)
        }
        binding.callButton.bindCardView(if (booking.isComplete) View.GONE else View.VISIBLE, this)
        binding.cancelButton.bindCardView(if (booking.isComplete) View.GONE else View.VISIBLE, this)
        // A flight booking with pickup instructions waits until the passenger says they are ready.
        binding.readyButton.bindCardView(
            if (booking.isFlight && !booking.pickupMessage.isNullOrEmpty() && !booking.isComplete && !released) View.VISIBLE else View.GONE, this)
    }

    /** The stops on the map, the next one highlighted. */
    private fun showStops() {
        val booking = booking ?: return
        // This is the index of the next stop. Past the vias, it counts only the vias the booking
        // has: with none the destination is 1, with one it is 2, with both it is 3.
        val index = when (booking.bookingStageType) {
            BookingContent.StageType.PICKUP -> 0
            BookingContent.StageType.VIA_1 -> 1
            BookingContent.StageType.VIA_2 -> 2
            else -> if (!booking.hasVia1()) 1 else if (!booking.hasVia2()) 2 else 3
        }
        // A finished booking highlights no stop.
        TrackingMarkers(booking.fromAddressLatLng, booking.via1AddressLatLng, booking.via2AddressLatLng, booking.toAddressLatLng,
            SettingsController.primaryColour, if (booking.isComplete) null else index)
    }

    /** The camera takes in the stops and the car. */
    private fun fitMap() {
        val booking = booking ?: return
        // Missing stops and an unknown car position drop out. With no points at all, the camera is
        // left where it is.
        val points = listOfNotNull(booking.fromAddressLatLng, booking.via1AddressLatLng, booking.via2AddressLatLng, booking.toAddressLatLng, lastCarLatLng)
        if (points.isEmpty()) return
        val bounds = LatLngBounds.builder().apply { points.forEach { include(it) } }.build()
        // The 96dp padding keeps the markers away from the edges of the map.
        MapBoundsHolder(bounds.northeast, bounds.southwest, Utility.dpToPx(96).toInt())
    }

    /** The next stop of the journey, for the car's route. */
    private fun nextStop(booking: BookingContent): LatLng? = when (booking.bookingStageType) {
        BookingContent.StageType.PICKUP -> booking.fromAddressLatLng
        BookingContent.StageType.VIA_1 -> booking.via1AddressLatLng
        BookingContent.StageType.VIA_2 -> booking.via2AddressLatLng
        else -> booking.toAddressLatLng
    }

    @Subscribe
    fun handleEventInset(event: InsetEvent?) {
        if (binding != null && presentationController.insets != null) {
            ViewHelpers.applyPaddingWithInset(presentationController.insets!!, binding!!.root, 0, 0, 0)
        }
    }

    /** The map was moved by hand: it stops following the car until recentred. */
    @Subscribe
    fun handleMapMoving(event: TripPoints) {
        if (event.isGesture) {
            binding?.recentre?.visibility = View.VISIBLE
        }
    }

    @Subscribe
    fun handlePaymentMethodsUpdated(event: PaymentMethodList) {
        paymentMethods = event.content
        bindBooking()
    }

    @Subscribe
    fun handleUserEventMessage(event: EventHolder) {
        // Only events for this booking fetch it again. The new copy arrives as BookingSelection.
        if (event.event.bookingId == bookingId) {
            BookingListController.fetchBookingById(bookingId)
        }
    }

    @Subscribe
    fun checkBookingStatus(event: BookingSelection) {
        if (event.bookingId != bookingId) return
        bindBooking()
        showStops()
        if (event.booking.isComplete) {
            // The journey is over: no more car, and the route it took is drawn.
            handler.removeCallbacks(pollTask)
            taxiPath.clear()
            ClearTaxiLocationEvent()
            BookingListController.fetchBookingRoute(bookingId)
        } else if (event.booking.isCurrent && !event.booking.hasVehicleDetails()) {
            GetCarDetails.perform(bookingId)
        }
    }

    @Subscribe
    fun onBitmapLoaded(event: DriverImageLoaded) {
        val booking = booking ?: return
        // Driver images are keyed by booking id (loadDriverImage(bookingId, ...)), so driverId is
        // compared with it.
        if (event.driverId == bookingId && booking.hasVehicleDetails()) {
            ImageLoader.getBookingImage(booking)?.let { binding?.driverImage?.setImageBitmap(it) }
        }
    }

    @Subscribe
    fun handleGetCarDetails(event: VehicleDetailsHolder) {
        if (event.id == bookingId && event.details != null) {
            // Stored on the booking, so later lookups and bindBooking see the details.
            booking?.setVehicleDetails(event.details)
            bindBooking()
        }
    }

    /** A new position of the car: it is snapped to the road from where it was. */
    @Subscribe
    fun handleGetCarLocation(event: CarLocationHolder) {
        if (event.id != bookingId) return
        val position = event.getCarLocationResult.vehicleLatLng
        val callSign = booking?.vehicleDetails?.vehicleCallSign ?: ""
        // The snap uses a two-point path from the previous position to the new one. The first fix,
        // with nothing before it, is sent as both points.
        GetPointSnapToRoad.perform(listOf(lastCarLatLng ?: position, position), event.getCarLocationResult.heading, callSign,
            SettingsController.directionsApiKey)
        // Updated only after the request, so the request above uses the previous position.
        lastCarLatLng = position
        // Each position asks again for the route to the next stop. Its duration gives the ETA in
        // handleGoogleRouteResponse.
        booking?.let { booking -> nextStop(booking)?.let { BookingListController.requestActiveBookingRoute(position, it) } }
    }

    @Subscribe
    fun onNewLocation(event: LocationFix) {
        // Until the car is known the camera keeps to the stops while it follows the booking.
        if (LocationController.followTrackedBooking && lastCarLatLng == null) {
            fitMap()
        }
    }

    /** The journey's route, stored once fetched for a past booking. */
    @Subscribe
    fun onBookingRouteEvent(event: BookingRouteEvent) {
        if (event.bookingId == bookingId && event.isAvailable) {
            LatLngList(PreferenceStore.getBookingRoute(bookingId)?.filterNotNull())
        }
    }

    @Subscribe
    fun handleSnapToRoad(event: SnappedRoute) {
        // A new snapped route replaces any points not yet moved through.
        taxiPath.clear()
        taxiPath.addAll(event.snappedPoints)
        // The heading of the fix travels with the snapped route.
        carBearing = event.heading
        MoveTaxiEvent()
    }

    @Subscribe
    fun handleGoogleRouteResponse(event: RouteHolder) {
        // Only routes for the active booking are drawn here.
        if (event.route.routeType != GetGoogleRoute.RouteType.ACTIVE_BOOKING) return
        LatLngList(event.route.path)
        val booking = booking ?: return
        // The ETA shows only once the car's position is known and the booking is current.
        if (lastCarLatLng != null && booking.isCurrent) {
            // Whole minutes, rounded down but never below 1: 59 s shows 1 and 150 s shows 2.
            binding?.bookingStatus?.text = getString(R.string.booking_details_eta, Math.max(1L, event.route.durationInSeconds / 60))
        }
    }

    @Subscribe
    fun handleBookingCancellation(event: BookingCancelled) {
        navigateBack()
    }

    /** Moves the car's marker one snapped point on, then the next after a step. */
    @Subscribe
    fun moveTaxi(event: MoveTaxiEvent) {
        // An empty path ends the stepping.
        val next = taxiPath.poll() ?: return
        // STEP_MS goes with each point and is also the delay before the next one.
        TaxiHolder(TaxiLocationPoint(next, carBearing, booking?.vehicleDetails?.vehicleCallSign ?: "", STEP_MS))
        if (taxiPath.isNotEmpty()) {
            handler.postDelayed({ MoveTaxiEvent() }, STEP_MS)
        }
    }

    override fun setupTransitions() {
        Utility.setupTransitions(this, R.id.detailsCard)
    }

    companion object {
        /**
         * The car is polled every 10 s, and its marker steps once a second.
         */
        private const val POLL_MS = 10000L
        private const val STEP_MS = 1000L

        @JvmStatic
        fun show(presentationController: PresentationController, bookingId: Int) {
            val arguments = Bundle()
            arguments.putInt("BOOKING_ID", bookingId)
            presentationController.showFragment(R.id.fragmentContainer, BookingDetailsFragment(), "BookingDetailsFragment", arguments)
        }
    }
}
