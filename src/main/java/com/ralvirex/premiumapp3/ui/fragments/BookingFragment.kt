/*
 * Runs the booking confirmation screen: a pager of vehicle types with a quote and arrival text per
 * page, pickup and destination labels placed over the map, and footer rows for payment, time, note
 * and promotion. Bus events drive most updates. handleBookingUpdate redraws from
 * bookingController's state, and handleScreenPosition moves the labels and the route arch, using
 * sides that updateMarkerOffsets picks from the trip's heading on view creation, resume and
 * layout. The confirm button goes through confirmBooking, which may prompt for a card code or
 * password and then calls itself again with the entry. It ends in proceedToNextStep, which shows
 * the first screen still needed or hands the journey to PlaceBookingController. Many members
 * dereference binding, bookingController and presentationController with !!, so they expect a live
 * view and set controllers.
 */
package com.ralvirex.premiumapp3.ui.fragments

import android.annotation.SuppressLint
import android.graphics.Point
import android.graphics.PorterDuff
import android.location.Location
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.text.Html
import android.text.Spanned
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.animation.AccelerateInterpolator
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.animation.DecelerateInterpolator
import android.widget.Toast

import androidx.fragment.app.Fragment
import androidx.transition.Fade
import androidx.transition.Slide
import androidx.transition.TransitionSet
import androidx.viewpager.widget.ViewPager

import com.ralvirex.premiumapp3.ApplicationInstance
import com.ralvirex.premiumapp3.events.EVENT_SCREEN_POSITION
import com.ralvirex.premiumapp3.events.EVENT_SET_ACTION_BAR_TITLE
import com.ralvirex.premiumapp3.feed.SearchBestOfferPapp
import com.ralvirex.premiumapp3.feeddata.BookingContent
import com.ralvirex.premiumapp3.feeddata.PaymentMethod
import com.ralvirex.premiumapp3.services.AddressController
import com.ralvirex.premiumapp3.services.BookingController.QuoteState
import com.ralvirex.premiumapp3.services.LocationController
import com.ralvirex.premiumapp3.services.PlaceBookingController
import com.ralvirex.premiumapp3.services.ProfileController
import com.ralvirex.premiumapp3.services.SettingsController
import com.ralvirex.premiumapp3.services.data.JourneyDetails
import com.ralvirex.premiumapp3.services.data.VehicleMarkerList
import com.ralvirex.premiumapp3.ui.dialogs.CustomMessageDialogFragment
import com.ralvirex.premiumapp3.ui.dialogs.CustomMessageDialogFragment.DialogPurpose
import com.ralvirex.premiumapp3.ui.dialogs.CustomMessageDialogFragment.DialogStyle
import com.ralvirex.premiumapp3.utils.DateUtility
import com.ralvirex.premiumapp3.utils.RalvirexIcons
import com.ralvirex.premiumapp3.utils.Utility
import com.ralvirex.premiumapp3.utils.Utility.CreditCardSecurityType
import com.caronaapp.rs.R
import com.google.android.gms.maps.model.LatLngBounds
import com.google.maps.android.SphericalUtil
import com.mikepenz.iconics.typeface.library.fontawesome.FontAwesome

import app.presentation.PreferenceStore
import app.presentation.ImageLoader
import app.ui.databinding.BookingScreenBinding
import app.model.BookingBitmapLoaded
import app.model.ScreenPositionRequest
import app.model.ColoredMessage
import app.model.DialogConfig
import app.model.InsetEvent
import app.model.ShownCarTypeChanged
import app.model.BookingScreenClosed
import app.model.ShowNavigationFab
import app.model.IntRect
import app.model.MapBoundsHolder
import app.model.MapViewState
import app.model.PlaceBookingStateChanged
import app.model.BookingUpdated
import app.model.ShowMapEvent
import app.model.PickupAddressSelected
import app.model.TripPoints
import app.ui.bookingadapters.CarTypePagerAdapter
import app.address.BaseBindingFragment
import app.address.ConfirmPickupFragment
import app.address.DriverNoteFragment
import app.address.PlaceBookingFragment
import app.address.PromotionFragment
import app.address.SelectFlightPickupFragment
import app.address.SelectPickupDateFragment
import app.address.VehicleDetailsFragment
import app.events.AnimationListenerAdapter
import app.events.EventBus

import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

import kotlin.math.abs
import kotlin.math.min

import org.greenrobot.eventbus.Subscribe

/**
 * Serves as the pager's scroll listener, the click listener for every tappable row and marker on
 * the screen, and the global layout listener that sizes padding and label offsets once the bottom
 * sheet has a height; onViewCreated registers it in all three roles.
 */
class BookingFragment : BaseBindingFragment<BookingScreenBinding>(), ViewPager.OnPageChangeListener,
    View.OnClickListener, ViewTreeObserver.OnGlobalLayoutListener {
    /**
     * Built once in onViewCreated and kept when the view is destroyed, so its page bindings and
     * its destinationSet and quoteLoaded maps outlive a single view; handleBookingUpdate empties
     * those maps when the controller asks for recalculation.
     */
    private var carAdapter: CarTypePagerAdapter? = null
    /**
     * Pixel offsets from a map point to the top-left corner of each address label, written by
     * updateMarkerOffsets and read by positionMarker; both are null until the first offset pass.
     */
    private var pickupMarkerOffset: Point? = null
    private var destinationMarkerOffset: Point? = null
    /**
     * True until the first qualifying layout pass fits the map to the trip; onDestroyView sets it
     * back so a recreated view fits again.
     */
    private var firstLayout = true

    override val fragmentName: String get() = "BookingFragment"

    /**
     * useEventBus is set before super.onCreate runs, and set again in onViewCreated. Payment
     * methods are refreshed only on a fresh creation, not when the fragment is restored from saved
     * state.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        useEventBus = true
        super.onCreate(savedInstanceState)
        if (savedInstanceState == null) {
            ProfileController.refreshPaymentMethods()
        }
    }

    /**
     * binding is assigned here and most other members read it with !!, so they must not run before
     * the view exists.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = BookingScreenBinding.inflate(inflater, container, false)
        return binding!!.getRoot()
    }

    /**
     * Removes the layout listener added in onViewCreated before the view goes away, so later
     * layout passes no longer call back into this fragment; firstLayout is re-armed for the next
     * view.
     */
    override fun onDestroyView() {
        firstLayout = true
        binding!!.getRoot().getViewTreeObserver().removeOnGlobalLayoutListener(this)
        super.onDestroyView()
    }

    /**
     * Runs on every layout pass of the root view but acts only while the trip has both ends and
     * the fragment is visible. The top frame gets bottom padding equal to the bottom sheet's
     * current height, so its content stays above the sheet; bookButtonHeight is that height less
     * 15dp.
     */
    override fun onGlobalLayout() {
        if (binding != null && (bookingController!!.hasPickupAndDestination()) && isVisible) {
            val bookButtonHeight =
                (binding!!.bottomSheetBackground.getHeight() - Utility.dpToPx(15)).toInt()
            binding!!.bookingScreenTopFrame.setPadding(
                0, 0, 0, binding!!.bottomSheetBackground.getHeight()
            )
            IntRect(
                0, presentationController!!.insets?.systemWindowInsetTop ?: 0, 0, bookButtonHeight
            )
            // Offsets depend on the labels' measured sizes, which are final only after layout, so
            // they are recomputed on each pass.
            updateMarkerOffsets()
            // The one-time steps run on the first qualifying pass: the pickup label's width is
            // capped at the smaller of half the root width and 200dp, e.g. a 1080 px root with
            // 200dp converting to 525 px gives min(540, 525) = 525, and then the map is fitted to
            // the trip.
            if (firstLayout) {
                firstLayout = false
                binding!!.pickupMarkerAddress.address.maxWidth = min(
                    (binding!!.getRoot().getWidth() / 2.0f).toDouble(),
                    Utility.dpToPx(200).toDouble()
                ).toInt()
                fitMapToBounds()
            }
        }
    }

    /**
     * Puts the two labels on opposite corners chosen from the heading from pickup to destination.
     * The pickup label goes right when the heading is under 180 and left otherwise, and below its
     * point when the heading is under 90 or over 270, above otherwise; the destination label takes
     * the mirrored sides. For heading 30 pickup gets RIGHT|BOTTOM and destination LEFT|TOP; for
     * 200 pickup gets LEFT|TOP and destination RIGHT|BOTTOM. Without both ends both gravities stay
     * 0, so both offsets come out (0, 0).
     */
    @SuppressLint("RtlHardcoded")
    private fun updateMarkerOffsets() {
        var primaryGravity = 0
        var secondaryGravity = 0
        if (bookingController!!.hasPickupAndDestination()) {
            val bearing =
                SphericalUtil.computeHeading(bookingController!!.getPickupLatLng(), bookingController!!.getDestinationLatLng()).toFloat()
            // The heading lies in [-180, 180). Adding 360 and taking the
            // remainder maps it to [0, 360), for example -90 becomes 270.
            val heading = (bearing + 360) % 360
            val primarySide: Int
            val secondarySide: Int
            if (heading < 180) {
                primarySide = Gravity.RIGHT
                secondarySide = Gravity.LEFT
            } else {
                primarySide = Gravity.LEFT
                secondarySide = Gravity.RIGHT
            }
            if (heading < 90 || heading > 270) {
                primaryGravity = primarySide or Gravity.BOTTOM
                secondaryGravity = secondarySide or Gravity.TOP
            } else {
                primaryGravity = primarySide or Gravity.TOP
                secondaryGravity = secondarySide or Gravity.BOTTOM
            }
        }
        // Offsets use each label's current width and height, so a call made before layout computes
        // them for a zero-sized view.
        pickupMarkerOffset =
            computeMarkerOffset(binding!!.pickupMarkerAddress.getRoot(), primaryGravity)
        destinationMarkerOffset = computeMarkerOffset(binding!!.destinationMarkerAddress.getRoot(), secondaryGravity)
        ScreenPositionRequest()
    }

    /**
     * Returns where a label's top-left should sit relative to its map point, around a 40dp marker.
     * The base is minus half the marker on each axis; TOP lifts the label by its own height,
     * BOTTOM drops it below the marker, LEFT shifts it left by its width less one marker width
     * plus 8dp, RIGHT moves it 8dp left of the base. Taking px equal to dp, a 120x30 label with
     * LEFT|TOP gets (-20+40-120+8, -20-30) = (-92, -50). An axis with no matching gravity, or a
     * null view, stays at 0.
     */
    @SuppressLint("RtlHardcoded")
    private fun computeMarkerOffset(view: View?, gravity: Int): Point {
        val markerWidth = Utility.dpToPx(40).toInt()
        val markerHeight = Utility.dpToPx(40).toInt()
        val x = -(markerWidth / 2.0f)
        val y = -(markerHeight / 2.0f)
        var markerX = 0f
        var markerY = 0f
        if (view != null) {
            val width = view.width
            val height = view.height
            when (gravity and Gravity.VERTICAL_GRAVITY_MASK) {
                Gravity.TOP -> markerY = y - height
                Gravity.BOTTOM -> markerY = y + markerHeight
            }
            when (gravity and Gravity.HORIZONTAL_GRAVITY_MASK) {
                Gravity.LEFT -> markerX = x + markerWidth - width + Utility.dpToPx(8)
                Gravity.RIGHT -> markerX = x - Utility.dpToPx(8)
            }
        }
        return Point(markerX.toInt(), markerY.toInt())
    }

    /**
     * Offsets are refreshed in case labels changed while paused. The update is posted to the main
     * looper instead of called directly because handleBookingUpdate does nothing unless isResumed
     * is already true, which holds once this callback has returned.
     */
    override fun onResume() {
        super.onResume()
        updateMarkerOffsets()
        Handler().post { handleBookingUpdate(null) }
    }

    /**
     * Called on each pager scroll state change. Every page except the current one is reset to its
     * loading look, with the promotion variant when a code is set, and loses its arrival text, so
     * only the shown page carries live text. The page index doubles as an index into the vehicle
     * specification list.
     */
    override fun onPageScrollStateChanged(state: Int) {
        val currentItem = binding!!.carSlider.getCurrentItem()
        val holders = carAdapter!!.pageBindings
        val showLoading = bookingController!!.hasPromotionCode()
        for (itemPosition in holders.keys) {
            if (itemPosition != currentItem) {
                carAdapter!!.showQuoteLoading(itemPosition, showLoading)
                carAdapter!!.setDestinationText(itemPosition, null)
            }
        }
        val spec = SettingsController.getVehicleSpecifications()[currentItem]
        // The switch happens when the pager starts settling and only if the page's specification
        // differs from the selected one, so settling back on the same page does nothing more.
        // buildPlaceBookingText reads the pager's current item, not the controller's id, so it can
        // run before the id is assigned. Ids of 0 or below still change the selection and quote
        // but skip the vehicle marker refresh.
        if (state == ViewPager.SCROLL_STATE_SETTLING && (bookingController!!.vehicleSpecificationId != spec.vehicleSpecificationId)) {
            binding!!.placeBookingTxt.setText(buildPlaceBookingText())

            val id = spec.vehicleSpecificationId
            bookingController!!.vehicleSpecificationId = id
            val markerController = bookingController!!.vehicleMapController
            if (id > 0) {
                markerController.vehicleSpecification = id
                markerController.scheduleRefresh()
                markerController.loadVehicles()
                ShownCarTypeChanged()
            }
            // Recalculation runs after the id is stored, so the new quote request uses the newly
            // selected vehicle.
            bookingController!!.recalculateQuote()
        }
    }

    /**
     * Swaps a page's loading indicator for its vehicle image. Nothing changes when no bound page
     * shows the specification at that position, or when ImageLoader has no bitmap for it yet.
     */
    @Subscribe
    fun handleBitmapLoaded(bitmapLoaded: BookingBitmapLoaded) {
        // The image index is the specification's position; the page is the one showing that
        // specification.
        val position = bitmapLoaded.index
        val pageView = carAdapter!!.pageBindings.get(SettingsController.getVehicleSpecifications().indexOfFirst { it.position == position })
        if (pageView != null) {
            val bitmap = ImageLoader.getVehicleImage(position)
            if (bitmap != null) {
                pageView.carImage.setImageBitmap(bitmap)
                pageView.carImage.setVisibility(View.VISIBLE)
                pageView.carImageLoader.setVisibility(View.INVISIBLE)
            }
        }
    }

    /**
     * Re-runs proceedToNextStep from its first check; the event's contents are not read.
     */
    @Subscribe
    fun handlePickupAddressSelected(event: PickupAddressSelected?) {
        proceedToNextStep()
    }

    /**
     * Receives screen coordinates of the trip's points. Only pickup and destination move labels;
     * the via points affect just the arch. The arch takes the longest point list available: four
     * points with both vias, three with only the first via, two otherwise, and it keeps its
     * previous shape when pickup or destination is missing. A second via without a first falls to
     * the two-point form.
     */
    @Subscribe
    fun handleScreenPosition(event: EVENT_SCREEN_POSITION) {
        if (binding != null) {
            val pickupPoint = event.pickupPoint
            val firstViaPoint = event.firstViaPoint
            val secondViaPoint = event.secondViaPoint
            val destinationPoint = event.destinationPoint

            positionMarker(
                pickupPoint,
                binding!!.pickupMarkerAddress.getRoot(),
                pickupMarkerOffset
            )
            positionMarker(
                destinationPoint,
                binding!!.destinationMarkerAddress.getRoot(),
                destinationMarkerOffset
            )

            if (pickupPoint != null && firstViaPoint != null && secondViaPoint != null && destinationPoint != null) {
                binding!!.arch.setPoints(pickupPoint, firstViaPoint, secondViaPoint, destinationPoint)
            } else if (pickupPoint != null && firstViaPoint != null && destinationPoint != null) {
                binding!!.arch.setPoints(pickupPoint, firstViaPoint, destinationPoint)
            } else if (pickupPoint != null && destinationPoint != null) {
                binding!!.arch.setPoints(pickupPoint, destinationPoint)
            }
        }
    }

    /**
     * Places a label at its point plus offset, then pulls it back on screen. placedLeft is true
     * when the offset reaches further left than ARCH_OFFSET, which separates LEFT labels from
     * RIGHT ones: x offsets of -92 and -28 against 58, taking px equal to dp. A left label with x
     * between -58 and 66 is pinned at 66, e.g. 10 becomes 66; one at -58 or lower is moved right
     * by 124, e.g. -70 becomes 54.
     */
    private fun positionMarker(position: Point?, view: View?, offset: Point?) {
        if (position != null) {
            if (view != null) {
                view.setVisibility(View.VISIBLE)
                // offset must already be set by updateMarkerOffsets, which runs in onViewCreated,
                // onResume and onGlobalLayout, whenever a position arrives.
                var x = offset!!.x + position.x.toFloat()
                val y = offset.y + position.y.toFloat()
                val width = view.width
                val rightEdge = x + width
                val root = binding!!.root
                val screenWidth = root.width
                var placedLeft = abs(offset.x.toDouble()).toFloat() > ARCH_OFFSET

                // Off left of the screen
                if ((placedLeft && x < SIDE_OFFSET) && (x > -ARCH_OFFSET)) {
                    x = SIDE_OFFSET
                }
                // Pulled back off left edge
                else if ((placedLeft && x <= -ARCH_OFFSET)) {
                    x += ARCH_OFFSET + SIDE_OFFSET
                } else if ((!placedLeft && rightEdge > screenWidth - MARGIN && rightEdge < screenWidth + ARCH_OFFSET)) {
                    x = screenWidth - width - MARGIN
                } else if ((!placedLeft && rightEdge >= screenWidth + ARCH_OFFSET)) {
                    x -= ARCH_OFFSET + MARGIN
                }

                // Translation is written only when it differs, so repeated position events with
                // the same result do not touch the view.
                if (view.translationX != x) {
                    view.translationX = x
                }
                if (view.translationY != y) {
                    view.translationY = y
                }
            }
        } else if (view != null) {
            view.setVisibility(View.INVISIBLE)
        }
    }

    /**
     * Only map moves flagged as gestures show the my-location button; fitMapToBounds, which that
     * button's icon triggers, hides it again.
     */
    @Subscribe
    fun handleMapMoving(event: TripPoints) {
        if (event.isGesture) {
            binding!!.myLocation.show()
        }
    }

    /**
     * Pads the top frame by the top system window inset, and does nothing until insets are known.
     * onViewCreated calls it with null, since the event itself is never read.
     */
    @Subscribe
    fun handleEventInset(event: InsetEvent?) {
        if (binding != null && presentationController!!.insets != null) {
            binding!!.bookingScreenTopFrame.setPadding(
                0,
                presentationController!!.insets!!.systemWindowInsetTop,
                0,
                0
            )
        }
    }

    /**
     * Collects every trip point the controller has into bounds and packs the corners with 96dp
     * padding into a MapBoundsHolder. LatLngBounds.Builder.build throws when nothing was included,
     * so at least one point must exist.
     */
    private fun fitMapToBounds() {
        val boundsBuilder = LatLngBounds.builder()
        if (bookingController!!.hasPickup()) {
            boundsBuilder.include(bookingController!!.getPickupLatLng())
        }
        if (bookingController!!.hasFirstVia()) {
            boundsBuilder.include(bookingController!!.getFirstViaLatLng())
        }
        if (bookingController!!.hasSecondVia()) {
            boundsBuilder.include(bookingController!!.getSecondViaLatLng())
        }
        if (bookingController!!.hasDestination()) {
            boundsBuilder.include(bookingController!!.getDestinationLatLng())
        }

        var bounds = boundsBuilder.build()

        // Widen bounds whose corners are too close together
        if (SphericalUtil.computeDistanceBetween(bounds.northeast, bounds.southwest) < 100.0) {
            // A diagonal under 100 m is replaced by a square around the centre: corners 141.4 m
            // away at bearings 225 and 45 lie about 100 m south-west and north-east (141.4 x cos
            // 45 is about 100), a diagonal near 283 m. A single point therefore still gives a
            // usable area.
            val center = bounds.center
            bounds = LatLngBounds(SphericalUtil.computeOffset(center, 141.4, 225.0), SphericalUtil.computeOffset(center, 141.4, 45.0))
        }
        // Fitting returns the map to the trip, so the my-location button stays hidden until the
        // next map gesture.
        binding!!.myLocation.hide()
        MapBoundsHolder(
            bounds.northeast,
            bounds.southwest,
            Utility.dpToPx(96).toInt()
        )
    }

    /**
     * Redraws the whole screen from bookingController and acts only while resumed, visible and
     * bound. Messages meant to appear once (travel account, last error, vendor message) are
     * cleared on the controller right after their message object is built, so a later update does
     * not repeat them. When pickup or destination has been lost, popToHome is posted instead of
     * run inside the event callback.
     */
    @Subscribe
    fun handleBookingUpdate(bookingUpdated: BookingUpdated?) {
        if (isResumed && isVisible && binding != null) {
            if (bookingController!!.hasPickupAndDestination()) {
                // The flag is consumed here: once seen it is cleared and the adapter's per-page
                // destination and quote maps are emptied. The local copy is read again further
                // down to show the ETA spinner.
                val needsRecalculation = bookingController!!.needsRecalculation
                if (needsRecalculation) {
                    bookingController!!.needsRecalculation = false
                    carAdapter!!.destinationSet.clear()
                    carAdapter!!.quoteLoaded.clear()
                }
                if (bookingController!!.travelAccountPending) {
                    ColoredMessage(
                        R.string.error_no_travel_programs,
                        R.string.error_no_travel_programs_message
                    )
                    bookingController!!.travelAccountPending = false
                }
                // Each message is nulled straight after use, so every error or vendor message is
                // built at most once.
                if (bookingController!!.lastErrorMessage != null) {
                    DialogConfig(
                        getString(R.string.booking_screen_error_dialog_title),
                        bookingController!!.lastErrorMessage, getString(
                            R.string.booking_screen_dialog_close
                        ), style = DialogStyle.ONE_BUTTON
                    )
                    bookingController!!.lastErrorMessage = null
                }
                if (bookingController!!.unshownVendorMessage != null) {
                    DialogConfig(
                        getString(R.string.booking_screen_error_dialog_title),
                        bookingController!!.unshownVendorMessage, getString(
                            R.string.booking_screen_dialog_close
                        ), style = DialogStyle.ONE_BUTTON, purpose = DialogPurpose.INFORMATION
                    )
                    bookingController!!.unshownVendorMessage = null
                }
                // Quotes are shown only when the selected payment method's type appears in
                // showBookingQuotes, whose entries are converted with toInt for the comparison; a
                // null list throws here.
                val showBookingQuotes = (SettingsController.settings.translatedSettings
                    .showBookingQuotes)
                var shouldShowQuote = false
                for (quote in showBookingQuotes!!) {
                    if (quote.toInt() == bookingController!!.getSelectedPaymentMethod().paymentMethodType) {
                        shouldShowQuote = true
                    }
                }
                // Everything up to the button state applies only when the current page has a
                // binding.
                val pagerPosition = binding!!.carSlider.getCurrentItem()
                if (carAdapter!!.getPageBinding(pagerPosition) != null) {
                    // ASAP bookings show an arrival time: now in the booking's zone plus ETA plus
                    // route minutes, so ETA 5 and route 20 give now plus 25 minutes. A missing or
                    // negative route duration, or a missing ETA, clears the text. The first branch
                    // shows the time only, a later day in the same year adds day and month, and
                    // another year uses the full date and time.
                    if (bookingController!!.isAsap()) {
                        val routeMinutes = bookingController!!.routeDurationMinutes
                        val etaMinutes = bookingController!!.getEta()
                        if (routeMinutes != null && routeMinutes > -1 && etaMinutes != null) {
                            val arriveTime = Calendar.getInstance(bookingController!!.getTimeZone())
                            arriveTime.add(Calendar.MINUTE, (etaMinutes + routeMinutes).toInt())
                            val now = Calendar.getInstance()
                            var time: String
                            if (arriveTime[Calendar.DAY_OF_MONTH] <= now[Calendar.DAY_OF_MONTH] &&
                                arriveTime[Calendar.MONTH] <= now[Calendar.MONTH] &&
                                arriveTime[Calendar.YEAR] <= now[Calendar.YEAR]
                            ) {
                                // Today
                                time = DateUtility.formatTime(arriveTime, bookingController!!.getTimeZone())
                            } else if (arriveTime[Calendar.YEAR] == now[Calendar.YEAR]) {
                                val zone = bookingController!!.getTimeZone()
                                // The day-month part follows the device locale but is shifted into
                                // the booking's zone when one is set, matching the time part.
                                val dateInstance: DateFormat = SimpleDateFormat("d MMM", Locale.getDefault())
                                if (zone != null) {
                                    dateInstance.timeZone = zone
                                }
                                time = String.format(
                                    "%s, %s",
                                    dateInstance.format(arriveTime.time),
                                    DateUtility.formatTime(arriveTime, bookingController!!.getTimeZone())
                                )
                            } else {
                                time = DateUtility.formatFullDateTime(arriveTime, bookingController!!.getTimeZone())
                            }
                            carAdapter!!.setDestinationText(
                                pagerPosition,
                                ApplicationInstance.instance!!.getString(
                                    R.string.arrive_by_colon,
                                    time
                                )
                            )
                        } else {
                            carAdapter!!.setDestinationText(pagerPosition, null)
                        }
                    } else {
                        // Scheduled bookings show the pickup time instead, with flight wording for
                        // flight bookings and meeting wording otherwise.
                        if (bookingController!!.isFlightBooking()) {
                            val time = DateUtility.formatTime(
                                bookingController!!.getPickupTime(),
                                bookingController!!.getTimeZone()
                            )
                            carAdapter!!.setDestinationText(
                                pagerPosition,
                                ApplicationInstance.instance!!.getString(
                                    R.string.see_you_around_colon,
                                    time
                                )
                            )
                        } else {
                            val time = DateUtility.formatTime(
                                bookingController!!.getPickupTime(),
                                bookingController!!.getTimeZone()
                            )
                            carAdapter!!.setDestinationText(
                                pagerPosition,
                                ApplicationInstance.instance!!.getString(
                                    R.string.meet_at_colon,
                                    time
                                )
                            )
                        }
                    }
                    // Quote area by state: GOOD with an allowed payment type fills in the price;
                    // CALCULATING shows the loader; INVALID shows a reason; any other state shows
                    // the loader too. Without an allowed payment type, both GOOD and CALCULATING
                    // show the not-applicable text.
                    if (bookingController!!.quoteState == QuoteState.GOOD) {
                        if (shouldShowQuote) {
                            val currency = bookingController!!.currency
                            val price = bookingController!!.price
                            val fixedPrice = bookingController!!.fixedPrice
                            val promoDiscount = bookingController!!.promotionDiscount


                            // Marks this page as quoted in the adapter and swaps its loader and
                            // failure text for the quote text.
                            carAdapter!!.quoteLoaded.put(pagerPosition, true)
                            val holder = carAdapter!!.pageBindings.get(pagerPosition)
                            holder!!.quoteTextLoader.setVisibility(View.INVISIBLE)
                            holder.quoteText.setVisibility(View.VISIBLE)
                            holder.quoteFailedText.setVisibility(View.GONE)
                            // With a promotion the original text shows the price before discount,
                            // so a discount of 5 on a price of 20 shows 25. Fixed prices format
                            // one amount; estimated ones use the pair from formatEstimatedPrice,
                            // shown as low - high, or only the first value when the second is
                            // empty, and hidden with its loader when both are empty.
                            if (promoDiscount > 0) {
                                val originalPrice = promoDiscount + price
                                if (fixedPrice) {
                                    holder.originalQuoteText.text =
                                        Utility.formatPrice(currency, originalPrice)
                                    holder.originalQuoteText.setVisibility(View.VISIBLE)
                                    holder.originalQuoteTextLoader.setVisibility(View.INVISIBLE)
                                } else {
                                    val estPrice =
                                        SettingsController.formatEstimatedPrice(currency, originalPrice.toFloat())
                                    if (estPrice[0].isEmpty() && estPrice[1].isEmpty()) {
                                        holder.originalQuoteText.text = ""
                                        holder.originalQuoteText.setVisibility(View.GONE)
                                        holder.originalQuoteTextLoader.setVisibility(View.GONE)
                                    } else {
                                        holder.originalQuoteText.text = if (estPrice[1].isEmpty()) estPrice[0] else String.format(
                                            "%s - %s",
                                            estPrice[0],
                                            estPrice[1]
                                        )
                                        holder.originalQuoteText.setVisibility(View.VISIBLE)
                                        holder.originalQuoteTextLoader.setVisibility(View.INVISIBLE)
                                    }
                                }
                            } else {
                                holder.originalQuoteText.text = ""
                                holder.originalQuoteText.setVisibility(View.GONE)
                                holder.originalQuoteTextLoader.setVisibility(View.GONE)
                            }
                            // The main quote follows the same fixed versus estimated rule, but an
                            // empty estimate only blanks the text and leaves it visible.
                            if (fixedPrice) {
                                holder.quoteText.text = Utility.formatPrice(currency, price)
                            } else {
                                val estPrice =
                                    SettingsController.formatEstimatedPrice(currency, price.toFloat())
                                if (estPrice[0].isEmpty() && estPrice[1].isEmpty()) {
                                    holder.quoteText.text = ""
                                } else {
                                    holder.quoteText.text = if (estPrice[1].isEmpty()) estPrice[0] else String.format(
                                        "%s - %s",
                                        estPrice[0],
                                        estPrice[1]
                                    )
                                }
                            }
                        } else {
                            carAdapter!!.showQuoteFailed(
                                pagerPosition,
                                getString(R.string.quote_not_applicable), null, true
                            )
                        }
                    } else if (bookingController!!.quoteState === QuoteState.CALCULATING) {
                        if (shouldShowQuote) {
                            carAdapter!!.showQuoteLoading(pagerPosition, bookingController!!.hasPromotionCode())
                        } else {
                            carAdapter!!.showQuoteFailed(
                                pagerPosition,
                                getString(R.string.quote_not_applicable), null, true
                            )
                        }
                    } else if (bookingController!!.quoteState === QuoteState.INVALID) {
                        // Reasons are checked in order: an invalid payment method comes first,
                        // then an ASAP trip with no vehicles suggests pre-booking, and anything
                        // else suggests trying another choice.
                        if (!bookingController!!.getSelectedPaymentMethod().isValid) {
                            carAdapter!!.showQuoteFailed(
                                pagerPosition,
                                getString(R.string.booking_screen_invalid_payment), null, false
                            )
                        } else if (bookingController!!.isAsap() && bookingController!!.vehicleState === VehicleMarkerList.State.NO_VEHICLES) {
                            carAdapter!!.showQuoteFailed(
                                pagerPosition,
                                getString(R.string.eta_unavailable),
                                getString(R.string.try_prebook), false
                            )
                        } else {
                            carAdapter!!.showQuoteFailed(
                                pagerPosition,
                                getString(R.string.eta_unavailable),
                                getString(R.string.try_another), false
                            )
                        }
                    } else {
                        carAdapter!!.showQuoteLoading(pagerPosition, bookingController!!.hasPromotionCode())
                    }
                    // The confirm button changes only on GOOD, which enables it, and INVALID,
                    // which disables it; during CALCULATING or other states it keeps its last
                    // state. onViewCreated starts it disabled.
                    if (binding!!.placeBookingLayoutConfirm.isEnabled && bookingController!!.quoteState === QuoteState.INVALID) {
                        binding!!.placeBookingLayoutConfirm.isEnabled = false
                    } else if (!binding!!.placeBookingLayoutConfirm.isEnabled && bookingController!!.quoteState === QuoteState.GOOD) {
                        binding!!.placeBookingLayoutConfirm.isEnabled = true
                    }
                }
                // While noVehiclesFlag is set the date icon wobbles, first after 2 s, then
                // restarted from onAnimationEnd with a 4 s start offset for as long as the flag
                // stays set. The getAnimation() check stops each update from starting a second
                // chain, and a cleared flag stops the animation.
                if (bookingController!!.noVehiclesFlag && binding!!.datetimeIcon.getAnimation() == null) {
                    val animation = AnimationUtils.loadAnimation(
                        context, R.anim.wobble
                    )
                    animation.startOffset = 2000
                    animation.setAnimationListener(object : AnimationListenerAdapter() {
                        override fun onAnimationEnd(animation: Animation) {
                            if (bookingController!!.noVehiclesFlag) {
                                animation.startOffset = 4000
                                binding!!.datetimeIcon.startAnimation(animation)
                            }
                        }
                    })
                    binding!!.datetimeIcon.startAnimation(animation)
                } else if (!bookingController!!.noVehiclesFlag) {
                    binding!!.datetimeIcon.clearAnimation()
                }
                // Both payment views are hidden first and the icon is then shown again, so a CARD
                // method without creditCardData ends with its text hidden instead of keeping old
                // text. Card text masks the stored last four digits through
                // Utility.maskCardNumber.
                binding!!.paymentText.setVisibility(View.GONE)
                binding!!.paymentIcon.setVisibility(View.GONE)
                binding!!.paymentIcon.text = Utility.getPaymentIcon(
                    bookingController!!.getSelectedPaymentMethod().paymentMethod
                )
                binding!!.paymentIcon.setVisibility(View.VISIBLE)
                val paymentMethod = bookingController!!.getSelectedPaymentMethod()
                when (paymentMethod.paymentType) {
                    PaymentMethod.PaymentType.INVALID -> {
                        binding!!.paymentText.setText(R.string.booking_screen_invalid_payment)
                        binding!!.paymentText.setVisibility(View.VISIBLE)
                    }

                    PaymentMethod.PaymentType.CASH -> {
                        binding!!.paymentText.setText(R.string.booking_screen_cash)
                        binding!!.paymentText.setVisibility(View.VISIBLE)
                    }

                    PaymentMethod.PaymentType.CARD -> if (bookingController!!.getSelectedPaymentMethod().creditCardData != null) {
                        binding!!.paymentText.text = getString(
                            R.string.booking_card,
                            Utility.maskCardNumber(bookingController!!.getSelectedPaymentMethod().creditCardData.creditCardLastFour)
                        )
                        binding!!.paymentText.setVisibility(View.VISIBLE)
                    }

                    PaymentMethod.PaymentType.ACCOUNT, PaymentMethod.PaymentType.TRAVEL_ACCOUNT -> {
                        binding!!.paymentText.setText(bookingController!!.getSelectedPaymentMethod().description)
                        binding!!.paymentText.setVisibility(View.VISIBLE)
                    }
                }
                // Addresses and colours are reapplied on every update; pickupAddress and
                // destinationAddress are dereferenced with !! inside the hasPickupAndDestination
                // branch.
                binding!!.promoIcon.text = RalvirexIcons.Icon.aci_promo.formattedName
                binding!!.noteIcon.text = RalvirexIcons.Icon.aci_add_note.formattedName
                binding!!.pickupMarkerAddress.address.text = bookingController!!.pickupAddress!!
                    .addressText
                binding!!.pickupMarkerAddress.address.setTextColor(
                    SettingsController.pickupColour
                )
                binding!!.pickupMarkerAddress.arrowIcon.setTextColor(
                    SettingsController.pickupColour
                )
                binding!!.pickupMarkerAddress.etaBackground.getBackground()
                    .setColorFilter(SettingsController.pickupColour, PorterDuff.Mode.SRC_IN)
                binding!!.destinationMarkerAddress.address.text = bookingController!!.destinationAddress!!.addressText
                binding!!.destinationMarkerAddress.address.setTextColor(SettingsController.destinationColour)
                binding!!.destinationMarkerAddress.eta.setVisibility(View.GONE)
                // Pickup label status: a plane for flight pickups, a calendar tick for scheduled
                // trips, and for ASAP the ETA in minutes, a question mark when there are no
                // vehicles or a ghost ETA with an invalid quote, or a spinner while recalculating
                // or before any ETA text exists. When no ASAP case matches, the last indicator
                // stays as it was.
                if (bookingController!!.pickupAddress!!.isFlight()) {
                    binding!!.pickupMarkerAddress.flight.setVisibility(View.VISIBLE)
                    binding!!.pickupMarkerAddress.nonAsap.setVisibility(View.GONE)
                    binding!!.pickupMarkerAddress.eta.setVisibility(View.GONE)
                    binding!!.pickupMarkerAddress.noEta.setVisibility(View.GONE)
                    binding!!.pickupMarkerAddress.etaLoading.setVisibility(View.GONE)
                } else if (bookingController!!.isAsap()) {
                    binding!!.pickupMarkerAddress.flight.setVisibility(View.GONE)
                    binding!!.pickupMarkerAddress.nonAsap.setVisibility(View.GONE)
                    val etaMinutes = bookingController!!.getEta()
                    if (etaMinutes != null) {
                        // The ETA shown is at least 1, so 0 becomes 1 with the singular unit, and
                        // 2 or more uses the plural.
                        val eta = etaMinutes.coerceAtLeast(1L)
                        binding!!.pickupMarkerAddress.eta.setVisibility(View.VISIBLE)
                        binding!!.pickupMarkerAddress.noEta.setVisibility(View.GONE)
                        binding!!.pickupMarkerAddress.etaLoading.setVisibility(View.GONE)
                        binding!!.pickupMarkerAddress.etaValue.text = eta.toString()
                        binding!!.pickupMarkerAddress.etaUnit.text = getString(
                            if (eta > 1) R.string.mins_plural else R.string.mins_singular
                        )
                    } else if (bookingController!!.vehicleState === VehicleMarkerList.State.NO_VEHICLES || (bookingController!!.vehicleState === VehicleMarkerList.State.GHOST_ETA && bookingController!!.quoteState === QuoteState.INVALID)) {
                        binding!!.pickupMarkerAddress.eta.setVisibility(View.GONE)
                        binding!!.pickupMarkerAddress.noEta.setVisibility(View.VISIBLE)
                        binding!!.pickupMarkerAddress.etaLoading.setVisibility(View.GONE)
                    } else if (needsRecalculation || binding!!.pickupMarkerAddress.etaValue.length() == 0) {
                        binding!!.pickupMarkerAddress.eta.setVisibility(View.GONE)
                        binding!!.pickupMarkerAddress.noEta.setVisibility(View.GONE)
                        binding!!.pickupMarkerAddress.etaLoading.setVisibility(View.VISIBLE)
                    }
                } else {
                    binding!!.pickupMarkerAddress.flight.setVisibility(View.GONE)
                    binding!!.pickupMarkerAddress.nonAsap.setVisibility(View.VISIBLE)
                    binding!!.pickupMarkerAddress.eta.setVisibility(View.GONE)
                    binding!!.pickupMarkerAddress.noEta.setVisibility(View.GONE)
                    binding!!.pickupMarkerAddress.etaLoading.setVisibility(View.GONE)
                }
                // The footer date reads as ASAP, or as the short pickup date and time in the
                // booking's zone.
                if (bookingController!!.isAsap()) {
                    binding!!.datetimeText.setText(getString(R.string.booking_screen_button_text_pickup_date_asap))
                } else {
                    binding!!.datetimeText.text = DateUtility.formatShortDateTime(
                        bookingController!!.getPickupTime(),
                        bookingController!!.getTimeZone()
                    )
                }
            } else {
                Handler().post(Runnable { presentationController!!.popToHome() })
            }
        }
    }

    /**
     * Setup order: transitions and insets, hidden labels, click handlers, map and navigation
     * state, the layout listener, the pager and its tab strip, then the initial page, button text,
     * a quote request and a vehicle load.
     */
    @SuppressLint("ClickableViewAccessibility")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        useEventBus = true
        super.onViewCreated(view, savedInstanceState)
        setupTransitions()
        handleEventInset(null)

        // Labels stay invisible until handleScreenPosition supplies a point for them.
        binding!!.pickupMarkerAddress.getRoot().setVisibility(View.INVISIBLE)
        binding!!.destinationMarkerAddress.getRoot().setVisibility(View.INVISIBLE)
        binding!!.pickupMarkerAddress.marker.setOnClickListener(this)
        binding!!.destinationMarkerAddress.marker.setOnClickListener(this)
        updateMarkerOffsets()
        binding!!.myLocation.hide()
        binding!!.myLocationIcon.setText(RalvirexIcons.Icon.aci_current_location.formattedName)
        binding!!.pickupMarkerAddress.nonAsap.setText(RalvirexIcons.Icon.aci_calendar_tick.formattedName)
        binding!!.pickupMarkerAddress.noEta.setText(FontAwesome.Icon.faw_question_circle.formattedName)
        binding!!.pickupMarkerAddress.flight.setText(RalvirexIcons.Icon.aci_plane.formattedName)
        binding!!.noteLayout.setOnClickListener(this)
        binding!!.myLocationIcon.setOnClickListener(this)
        binding!!.promoLayout.setOnClickListener(this)
        // The promotion row appears only when settings enable promotions.
        if ((SettingsController.settings.translatedSettings
                .promotionEnabled)
        ) {
            binding!!.promoLayout.setVisibility(View.VISIBLE)
        } else {
            binding!!.promoLayout.setVisibility(View.GONE)
        }
        binding!!.placeBookingLayoutConfirm.setCardBackgroundColor(SettingsController.createButtonColorStateList())
        binding!!.placeBookingLayoutConfirm.setSelected(true)
        binding!!.placeBookingLayoutConfirm.isEnabled = false
        binding!!.placeBookingLayoutConfirm.setOnClickListener(this)
        binding!!.paymentLayout.setOnClickListener(this)
        binding!!.datetimeLayout.setOnClickListener(this)
        MapViewState(
            MapViewFragment.STATE.CONFIRMED_JOURNEY
        )
        ShowMapEvent(true, true)
        ShowNavigationFab(true)
        EVENT_SET_ACTION_BAR_TITLE()
        // Added here and removed in onDestroyView; every layout pass in between re-runs
        // onGlobalLayout.
        binding!!.root.getViewTreeObserver().addOnGlobalLayoutListener(this)
        // The adapter is created once per fragment instance. Its callback receives a page view and
        // opens VehicleDetailsFragment for it.
        if (carAdapter == null) {
            carAdapter = CarTypePagerAdapter(
                requireContext()
            ) { view ->
                val fadeEnterTransition = Fade()
                // Before replacing, this fragment's transitions become plain 350 ms fades of the
                // screen, so going to the details screen fades instead of sliding;
                // setupTransitions, run again in onViewCreated, restores the slides.
                fadeEnterTransition.addTarget(R.id.bookingScreen)
                fadeEnterTransition.duration = 350
                fadeEnterTransition.interpolator = DecelerateInterpolator()
                enterTransition = fadeEnterTransition
                reenterTransition = fadeEnterTransition
                val fadeExitTransition = Fade()
                fadeExitTransition.addTarget(R.id.bookingScreen)
                fadeExitTransition.duration = 350
                fadeExitTransition.interpolator = AccelerateInterpolator()
                exitTransition = fadeExitTransition
                returnTransition = fadeExitTransition

                val image = view.findViewById<View>(R.id.carImage)
                val params = Bundle()

                val fragment: Fragment = VehicleDetailsFragment()
                // Log
                ApplicationInstance.log("Show: VehicleDetailsFragment")
                val fragmentTransaction = presentationController!!.beginTransaction()
                fragmentTransaction.addToBackStack("VehicleDetailsFragment")
                // image!! expects every page view to contain a carImage view. When it has a
                // transition name, the image becomes a shared element and the name is passed in
                // the arguments.
                val transitionName = image!!.transitionName
                if (transitionName != null) {
                    fragmentTransaction.addSharedElement(image, transitionName)
                    params.putString("PARAM_TRANSITION_NAME", transitionName)
                }

                fragment.arguments = params
                fragmentTransaction.replace(R.id.fragmentContainer, fragment, "VehicleDetailsFragment")
                fragmentTransaction.commit()
            }
        }
        binding!!.carSlider.adapter = carAdapter
        // The fade page transformer is left off on API level 28.
        if (Build.VERSION.SDK_INT != 28) {
            binding!!.carSlider.setPageTransformer(false, CarTypePagerAdapter.PageFadeTransformer())
        }
        binding!!.carSliderTabs.setViewPager(binding!!.carSlider)
        binding!!.carSliderTabs.setOnPageChangeListener(this)
        // Drags on the tab strip are forwarded to the pager as a fake drag: the first move starts
        // it and records x, later moves drag by the difference, and any other action ends a
        // running drag. Moves at x 100, 130 and 120 drag by +30 and then -10. Exceptions from the
        // pager calls are caught and the event is reported as not handled.
        binding!!.carSliderTabs.setOnTouchListener(object : View.OnTouchListener {
            private var lastX = 0f
            override fun onTouch(tabLayout: View, event: MotionEvent): Boolean {
                try {
                    if (event.action == MotionEvent.ACTION_MOVE) {
                        if (!binding!!.carSlider.isFakeDragging()) {
                            binding!!.carSlider.beginFakeDrag()
                            lastX = event.x
                        } else {
                            binding!!.carSlider.fakeDragBy(event.x - lastX)
                            lastX += event.x - lastX
                        }
                    } else {
                        if (!binding!!.carSlider.isFakeDragging()) {
                            return false
                        }
                        binding!!.carSlider.endFakeDrag()
                    }
                    return true
                } catch (ex: Exception) {
                    // ignore
                }
                return false
            }
        })

        // Opens the pager on the controller's selected vehicle; an id with no matching
        // specification falls back to the first page.
        val specificationId = bookingController!!.vehicleSpecificationId
        val index = SettingsController.getVehicleSpecifications().run {
            for (i in 0 until this.size) {
                if (this[i].vehicleSpecificationId == specificationId) {
                    return@run i
                }
            }
            0
        }
        binding!!.carSlider.currentItem = index
        binding!!.datetimeIcon.text = (
            if (bookingController!!.isFlightBooking()) RalvirexIcons.Icon.aci_calendar else RalvirexIcons.Icon.aci_calendar
        ).formattedName
        // Built after the pager position is set, because buildPlaceBookingText reads the current
        // item.
        binding!!.placeBookingTxt.text = buildPlaceBookingText()
        bookingController!!.recalculateQuote()
        vehicleController!!.loadVehicles()
    }

    /**
     * Builds the confirm button text from the current page's vehicle name, followed by a space and
     * the on_account string for account payments, inside the request wording for ASAP or the
     * schedule wording otherwise, and parses the result as HTML so the string resource can carry
     * markup.
     */
    private fun buildPlaceBookingText(): Spanned {
        val paymentMethod = bookingController!!.getSelectedPaymentMethod()!!
        val accountText =
            if (paymentMethod.isAccount) " " + getString(R.string.on_account) else ""
        val spec = SettingsController.getVehicleSpecifications()[binding!!.carSlider.getCurrentItem()]
        val vehicleText = (spec.name + accountText)
        return Html.fromHtml(
            getString(
                if (bookingController!!.isAsap()) R.string.booking_screen_button_text_request else R.string.booking_screen_button_text_schedule,
                vehicleText
            )
        )
    }

    /**
     * Dispatches by view identity and ignores clicks once the view is gone. The promo row is gated
     * in order: a destination must exist, pre-authorisation must not be required, and the payment
     * type must not be an account; each failed check builds a one-button message instead of
     * opening PromotionFragment.
     */
    override fun onClick(view: View?) {
        if (binding != null) {
            if (view === binding!!.myLocationIcon) {
                fitMapToBounds()
            } else if (view === binding!!.promoLayout) {
                if (!bookingController!!.hasDestination()) {
                    DialogConfig(
                        R.string.booking_details_screen_title,
                        R.string.booking_screen_dialogue_promo_no_destination,
                        R.string.booking_screen_dialogue_ok, style = DialogStyle.ONE_BUTTON
                    )
                } else if (bookingController!!.isPreAuthRequired()) {
                    DialogConfig(
                        R.string.booking_details_screen_title,
                        R.string.booking_screen_promotions_invalid_igo,
                        R.string.booking_screen_dialogue_box_close, style = DialogStyle.ONE_BUTTON,
                        purpose = DialogPurpose.INFORMATION
                    )
                } else if (bookingController!!.getSelectedPaymentMethod().paymentType.isAccount) {
                    DialogConfig(
                        R.string.booking_details_screen_title,
                        R.string.booking_screen_promotions_invalid_accounts,
                        R.string.booking_screen_dialogue_ok, style = DialogStyle.ONE_BUTTON
                    )
                } else {
                    val args = Bundle()
                    presentationController!!.showFragment(
                        R.id.fragmentContainer, PromotionFragment(),
                        "PromotionFragment", args
                    )
                }
            } else if (view === binding!!.noteLayout) {
                presentationController!!.showFragment(
                    R.id.fragmentContainer, DriverNoteFragment(),
                    "DriverNoteFragment", null
                )
            } else if (view === binding!!.placeBookingLayoutConfirm) {
                // quoteValid is cleared first, and confirmBooking starts with an empty code so it
                // asks for a card code or password whenever one is required.
                bookingController!!.quoteValid = false
                confirmBooking("")
            } else if (view === binding!!.paymentLayout) {
                presentationController!!.showSelectPayment(
                    false, bookingController!!.isCashAllowed(),
                    bookingController!!.isAccountAllowed()
                )
            } else if (view === binding!!.pickupMarkerAddress.marker) {
                // A marker tap edits that end of the trip directly when there are no via stops,
                // and otherwise opens the via editor with all four addresses.
                if (bookingController!!.firstViaAddress == null && bookingController!!.secondViaAddress == null) {
                    presentationController!!.showUpdateAddress(BookingContent.StageType.PICKUP)
                } else {
                    presentationController!!.showAddVia(
                        bookingController!!.pickupAddress,
                        bookingController!!.firstViaAddress,
                        bookingController!!.secondViaAddress,
                        bookingController!!.destinationAddress
                    )
                }
            } else if (view === binding!!.destinationMarkerAddress.marker) {
                if (bookingController!!.firstViaAddress == null && bookingController!!.secondViaAddress == null) {
                    presentationController!!.showUpdateAddress(BookingContent.StageType.DROP_OFF)
                } else {
                    presentationController!!.showAddVia(
                        bookingController!!.pickupAddress,
                        bookingController!!.firstViaAddress,
                        bookingController!!.secondViaAddress,
                        bookingController!!.destinationAddress
                    )
                }
            } else if (view === binding!!.datetimeLayout) {
                // Airport pickups and flight bookings use the flight pickup selector; every other
                // trip gets the plain date picker.
                if (!(bookingController!!.pickupAddress != null && bookingController!!
                        .pickupAddress!!.isAirport) && !bookingController!!.isFlightBooking()
                ) {
                    presentationController!!.showFragment(
                        R.id.fragmentContainer, SelectPickupDateFragment(),
                        "SelectPickupDateFragment", null
                    )
                } else {
                    presentationController!!.showFragment(
                        R.id.fragmentContainer, SelectFlightPickupFragment(),
                        "SelectFlightPickupFragment", null
                    )
                }
            }
        }
    }

    /**
     * Runs the pre-booking checks in order and stops at the first screen it must show: meeting
     * points for the pickup, then confirmation of a GPS pickup, then a travel programme.
     * handlePickupAddressSelected calls it again from the top. Only when every check passes is the
     * journey handed to PlaceBookingController and PlaceBookingFragment shown.
     */
    private fun proceedToNextStep() {
        if (bookingController!!.pickupAddress!!.hasMeetingPoints()) {
            presentationController!!.showFragment(
                R.id.fragmentContainer, MeetingPointFragment(),
                "MeetingPointFragment", null
            )
            return
        } else if (bookingController!!.hasPickup()) {
            val pickupAddress = bookingController!!.pickupAddress
            // A GPS pickup needs confirming when there is no last fix, the fix's accuracy is worse
            // than 100 m, the pickup lies more than 100 m from it, or settings force confirmation.
            // A fix with 30 m accuracy and 40 m away passes without a prompt.
            if (pickupAddress!!.isGPS) {
                val pickupLocation = Location("").apply {
                    latitude = pickupAddress.latitude
                    longitude = pickupAddress.longitude
                }
                val userLocation = LocationController.lastLocation
                if (userLocation == null
                    || userLocation.accuracy > 100f
                    || pickupLocation.distanceTo(userLocation) > 100f
                    || SettingsController.settings.translatedSettings.forceConfirmPickupAddress
                ) {
                    presentationController!!.showFragment(
                        R.id.fragmentContainer, ConfirmPickupFragment(),
                        "ConfirmPickupFragment", null
                    )
                    return
                }
            }
        }

        // Prompt to choose an account
        if (bookingController!!.isTravelBooking() && bookingController!!.travelProgram == null) {
            // More than one programme always asks the user to choose; exactly one asks only when
            // it has validation questions or a balance; otherwise the single programme is taken
            // directly below.
            val programs = bookingController!!.getAccountTravelPrograms()
            if (programs!!.size > 1) {
                presentationController!!.showFragment(
                    R.id.fragmentContainer, TravelProgramFragment(),
                    "TravelProgramFragment", null
                )
                return
            } else if (programs.size == 1) {
                // Show the auto-selected program's validation questions and balance
                if (programs[0].hasValidationQuestions() || programs[0].hasBalance()) {
                    presentationController!!.showTravelProgramQuestions(programs[0])
                    return
                }
            }
            // With no programme (none yet, or none for the account) there is nothing to book on.
            bookingController!!.travelProgram = programs.firstOrNull() ?: return
        }

        // Pass off to placeBookingController
        useEventBus = false
        // useEventBus is switched off before the hand-off, and PlaceBookingController.instance is
        // registered on the bus only when it is not registered already.
        val placeController = placeBookingController!!
        if (!EventBus.isRegistered(PlaceBookingController.instance)) {
            EventBus.register(PlaceBookingController.instance)
        }
        // The search is put in the Searching state and given journey details built from the
        // booking model's instructions, promotion code and vendor id for a Booking-type search;
        // the duplicate-detection and force-ASAP flags are then copied from those details.
        placeController.state = PlaceBookingController.BookingState.Searching
        val bookingModel = placeController.bookingController
        placeController.journeyDetails = (
            JourneyDetails(
                bookingModel.instructions,
                SearchBestOfferPapp.SearchType.Booking,
                true,
                bookingModel.promotionCode,
                bookingModel.cabExchangeVendorId,
                bookingModel
            )
        )
        placeController.detectDuplicateBookings = placeController.journeyDetails!!.mDetectDuplicateBookings
        placeController.forceAsap = placeController.journeyDetails!!.mForceAsap
        // START_SEARCH is sent to the controller's handler after 1.25s, once the journey details and
        // flags above are set.
        placeController.handler.sendEmptyMessageDelayed(PlaceBookingController.START_SEARCH, 1250L)
        PlaceBookingStateChanged()
        presentationController!!.showFragment(
            R.id.fragmentContainer,
            PlaceBookingFragment(), "PlaceBookingFragment", null
        )
    }

    /**
     * Left empty; vehicle changes are handled in onPageScrollStateChanged when scrolling settles.
     */
    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

    override fun onPageSelected(position: Int) {}

    /**
     * Gate in front of proceedToNextStep, first called with an empty code. Pre-auth ASAP bookings
     * without an isGoogleEta result build an information message and stop. A missing or invalid
     * payment method stops with a message. A card payment under CV2 or password security with no
     * code builds a prompt whose confirm handler calls this again with the entry, so that second
     * pass reaches the last branch. Otherwise the code is stored and the flow continues.
     */
    private fun confirmBooking(cv2: String) {
        val securityType = SettingsController.getCreditCardSecurityType()
        bookingController!!.cv2 = ""
        if (bookingController!!.isPreAuthRequired() && bookingController!!.isAsap() && !bookingController!!.isGoogleEta()) {
            DialogConfig(
                R.string.nocarsavailable_screen_no_cars,
                R.string.nocarsavailable_national_zone,
                R.string.booking_screen_dialogue_box_close,
                style = DialogStyle.ONE_BUTTON,
                purpose = DialogPurpose.INFORMATION
            )
        } else {
            val paymentMethod = bookingController!!.getSelectedPaymentMethod()
            if (paymentMethod == null || paymentMethod.paymentType === PaymentMethod.PaymentType.INVALID) {
                DialogConfig(
                    R.string.booking_details_screen_title,
                    R.string.booking_screen_invalid_payment,
                    R.string.booking_screen_dialogue_box_close, style = DialogStyle.ONE_BUTTON
                )
            } else if (paymentMethod.isCardPaymentType && securityType !== CreditCardSecurityType.None && cv2.isNullOrEmpty()) {
                val dialogTitle: Int
                val secondaryCount: Int
                val matchLength: Int
                val numCharacters: Int
                val flags: Byte
                val messageId: Int
                if (securityType === CreditCardSecurityType.CV2) {
                    dialogTitle = R.string.booking_screen_enter_cv2_title
                } else {
                    dialogTitle = R.string.booking_screen_enter_password_title
                }
                // For CV2 the entry must match the card's code length, with a separate message for
                // a 4-character code; for a password numCharacters is 0, so any non-empty entry
                // passes the length check.
                matchLength = bookingController!!.getSelectedPaymentMethod()!!.getCV2Length()
                numCharacters = if (securityType === CreditCardSecurityType.CV2) matchLength else 0
                secondaryCount = if (securityType === CreditCardSecurityType.CV2) matchLength else 0
                // (3 or 4) is a bitwise OR and always evaluates to 7, so the dialog always
                // receives 7 as its flags argument whatever the card's CV2 length.
                flags = (3 or 4).toByte()
                messageId = if (securityType === CreditCardSecurityType.CV2) {
                    if (matchLength == 4) {
                        R.string.dialog_cv2_message_amex
                    } else {
                        R.string.dialog_cv2_message
                    }
                } else {
                    R.string.dialog_password_message
                }
                val hintText = if (securityType === CreditCardSecurityType.CV2) {
                    R.string.booking_screen_enter_cv2_hint
                } else {
                    R.string.booking_screen_enter_password_hint
                }
                DialogConfig(dialogTitle, messageId, R.string.booking_screen_dialogue_ok,
                    R.string.booking_screen_dialogue_cancel, DialogStyle.TWO_BUTTON, DialogPurpose.QUESTION, flags,
                    numCharacters, secondaryCount, hintText,
                    object : CustomMessageDialogFragment.OnMessageDialogListener {
                        // Empty entries and CV2 entries of the wrong length are ignored. A
                        // password continues only when its MD5 string equals
                        // PreferenceStore.autoLoginPassword; a mismatch shows a toast instead.
                        override fun onConfirm(cvv: String?) {
                            if (!cvv.isNullOrEmpty() && (numCharacters == 0 || cvv.length == numCharacters)) {
                                if (securityType === CreditCardSecurityType.PASSWORD) {
                                    if (PreferenceStore.autoLoginPassword == Utility.getMD5String(cvv)) {
                                        confirmBooking(cvv)
                                    } else {
                                        Toast.makeText(
                                            context,
                                            R.string.invalid_password,
                                            Toast.LENGTH_LONG
                                        ).show()
                                    }
                                } else {
                                    confirmBooking(cvv)
                                }
                            }
                        }
                    },
                    object : CustomMessageDialogFragment.OnCancelListener {
                        // Cancelling leaves the quote marked not valid, as the confirm click
                        // already did.
                        override fun onCancel() {
                            bookingController!!.quoteValid = false
                        }
                    })
            } else {
                // The entered cv2 is stored for the booking search. It was cleared to an empty
                // string at the start of this call, so a cancelled prompt leaves no stale value
                // behind.
                bookingController!!.cv2 = cv2
                proceedToNextStep()
            }
        }
    }

    /**
     * Acts only while visible. The booking is reset and then given back the pickup held by
     * AddressController, so the cleared booking still carries the current pickup before the screen
     * closes and returns home.
     */
    override fun navigateBack() {
        if (isVisible) {
            bookingController!!.reset()
            AddressController.pickupAddress?.let { bookingController!!.setPickupAddress(it) }
            BookingScreenClosed()
            presentationController!!.popToHome()
        }
    }

    /**
     * Entering slides the footer and top frame in from the bottom while the arch and both labels
     * fade in, 350 ms each with deceleration; leaving does the same with acceleration. The same
     * sets serve re-enter and return, replacing the fades set before opening vehicle details.
     */
    override fun setupTransitions() {
        val enterTransitionSet = TransitionSet()
        val slideEnterTransition = Slide(Gravity.BOTTOM)
        slideEnterTransition.addTarget(R.id.bookingScreenFooter)
        slideEnterTransition.addTarget(R.id.bookingScreenTopFrame)
        slideEnterTransition.duration = 350
        slideEnterTransition.interpolator = DecelerateInterpolator()
        enterTransitionSet.addTransition(slideEnterTransition)
        val fadeEnterTransition = Fade()
        fadeEnterTransition.addTarget(R.id.arch)
        fadeEnterTransition.addTarget(R.id.pickupMarkerAddress)
        fadeEnterTransition.addTarget(R.id.destinationMarkerAddress)
        fadeEnterTransition.duration = 350
        fadeEnterTransition.interpolator = DecelerateInterpolator()
        enterTransitionSet.addTransition(fadeEnterTransition)
        enterTransition = enterTransitionSet
        reenterTransition = enterTransitionSet
        val exitTransitionSet = TransitionSet()
        val slideExitTransition = Slide(Gravity.BOTTOM)
        slideExitTransition.addTarget(R.id.bookingScreenFooter)
        slideExitTransition.addTarget(R.id.bookingScreenTopFrame)
        slideExitTransition.duration = 350
        slideExitTransition.interpolator = AccelerateInterpolator()
        exitTransitionSet.addTransition(slideExitTransition)
        val fadeExitTransition = Fade()
        fadeExitTransition.addTarget(R.id.arch)
        fadeExitTransition.addTarget(R.id.pickupMarkerAddress)
        fadeExitTransition.addTarget(R.id.destinationMarkerAddress)
        fadeExitTransition.duration = 350
        fadeExitTransition.interpolator = AccelerateInterpolator()
        exitTransitionSet.addTransition(fadeExitTransition)
        exitTransition = exitTransitionSet
        returnTransition = exitTransitionSet
    }

    /**
     * Pixel sizes for positionMarker, converted once when the class loads: ARCH_OFFSET tells left
     * labels from right ones and limits how far off screen a label may sit before it is moved,
     * SIDE_OFFSET is the left inset and MARGIN the right one.
     */
    companion object {
        private val ARCH_OFFSET = Utility.dpToPx(58)
        private val SIDE_OFFSET = Utility.dpToPx(66)
        private val MARGIN = Utility.dpToPx(8)

        /**
         * Always null; JvmField exposes it to Java as a static field.
         */
        @JvmField
        val NO_INSTANCE: BookingFragment? = null
    }
}
