/*
 * Shows the confirmation screen for one booking, chosen by the BOOKING_ID argument, and keeps it
 * up to date. bindBookingDetails fills the view from the booking held by BookingListController. It
 * runs again whenever an event-bus message brings payment methods or a booking change, and a
 * Handler asks for the booking again every two minutes while the view exists. Once the booking is
 * no longer current, a past booking plays a fading GIF and then opens its details; any other
 * booking opens the booking screen. A route request started during binding supplies the trip
 * length that the calendar intent uses for its end time.
 */
package app.address

import android.animation.Animator
import android.animation.ObjectAnimator
import android.content.Intent
import android.graphics.Paint
import android.graphics.Typeface
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.provider.CalendarContract
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import androidx.transition.Slide
import androidx.transition.TransitionSet
import app.events.AnimatorListenerAdapter
import app.model.BookingSelection
import app.model.ColoredMessage
import app.model.DialogConfig
import app.model.EVENT_FLAG_LAYOUT_CONTENT
import app.model.EVENT_FORCE_ACTION_BAR_SHADOW
import app.model.EventHolder
import app.model.InsetEvent
import app.model.PaymentMethodList
import app.model.BookingReleased
import app.model.BookingCancelled
import app.model.RouteHolder
import app.presentation.PresentationController
import app.ui.databinding.BookingConfirmationBinding
import app.ui.helpers.ViewHelpers
import com.ralvirex.premiumapp3.events.EVENT_SET_ACTION_BAR_TITLE
import com.ralvirex.premiumapp3.feed.GetGoogleRoute
import com.ralvirex.premiumapp3.feed.ReleaseBooking
import com.ralvirex.premiumapp3.feeddata.BookingContent
import com.ralvirex.premiumapp3.feeddata.GetPaymentMethodsContent
import com.ralvirex.premiumapp3.feeddata.PaymentMethod
import com.ralvirex.premiumapp3.services.BookingListController
import com.ralvirex.premiumapp3.services.ProfileController
import com.ralvirex.premiumapp3.services.SettingsController
import com.ralvirex.premiumapp3.ui.dialogs.CustomMessageDialogFragment
import com.ralvirex.premiumapp3.utils.DateUtility
import com.ralvirex.premiumapp3.utils.RalvirexIcons
import com.ralvirex.premiumapp3.utils.Utility
import com.caronaapp.rs.R
import com.google.firebase.crashlytics.FirebaseCrashlytics
import org.greenrobot.eventbus.Subscribe
import pl.droidsonroids.gif.AnimationListener
import pl.droidsonroids.gif.GifDrawable
import java.util.concurrent.TimeUnit

/**
 * Takes its own clicks for the cancel, call, new-booking, ready and calendar views;
 * bindBookingDetails registers them.
 */
class BookingConfirmationFragment : BaseBindingFragment<BookingConfirmationBinding>(), View.OnClickListener {

    /**
     * Belongs to this fragment instance, so the view-lifecycle callbacks below can start and stop
     * the same polling queue.
     */
    private val trackingHandler = TrackingHandler()
    /**
     * Read once from the SHOW_NEW argument in onCreate. It decides whether the new-booking button
     * is shown.
     */
    private var showNew = false
    /**
     * Set the first time the success animation runs, so later booking events cannot start it a
     * second time.
     */
    private var successAnimationStarted = false
    /**
     * Trip length in whole minutes from the confirmed route response. It stays null until that
     * response arrives, and until then the calendar event gets no end time.
     */
    private var routeMinutes: Long? = null
    /**
     * Filled by PaymentMethodList events. While it is null, a booking's non-account payment method
     * cannot be matched and shows as cash.
     */
    private var paymentMethods: ArrayList<GetPaymentMethodsContent>? = null

    //region - Properties - //
    override val fragmentName: String
        get() = "BookingConfirmationFragment"

    /**
     * Looked up again on every read rather than cached, so each caller sees the latest booking
     * that BookingListController holds for bookingId.
     */
    val booking: BookingContent?
        get() {
            // This fixed comparison of binding is what lets the @Subscribe handlers run safely
            // before or after the view exists.
            return if (binding != null) {
                BookingListController.findBookingById(bookingId)
            } else null
        }

    /**
     * Defaults to 0 when the argument is missing, because Bundle.getInt returns 0 for an absent
     * key.
     */
    private val bookingId: Int
        get() = argumentsOrCreate.getInt("BOOKING_ID")
    //endregion

    //region - Lifecycle -//
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Payment methods are refreshed for every instance, restored ones included; the answer
        // arrives as PaymentMethodList and rebinds the screen.
        ProfileController.refreshPaymentMethods()
        // The argument keys read here and below must match the ones written in
        // showBookingConfirmation.
        showNew = argumentsOrCreate.getBoolean("SHOW_NEW")
    }
    //endregion

    //region - UI Binding -//
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = BookingConfirmationBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // getBinding is used here because the view has just been inflated, while later event
        // handlers test the nullable binding instead.
        val binding = getBinding()

        // Insets are applied once here because an InsetEvent may have been posted before the view
        // existed.
        handleEventInset(null)
        // Binding happens before any payment list or route has arrived. Those answers bind the
        // view again or fill routeMinutes later.
        bindBookingDetails()
        // Refresh the booking every two minutes
        val message = Message.obtain(trackingHandler, 28)
        val data = Bundle()
        data.putInt("TRACKING_BOOKING_ID", bookingId)
        message.data = data
        // Clearing pending messages first keeps a single polling chain when the view is destroyed
        // and created again, for example on return from the back stack.
        trackingHandler.removeMessages(28)
        trackingHandler.sendMessageDelayed(message, 120000L)
        binding.newBookingBtn.visibility = if (showNew) View.VISIBLE else View.GONE
        EVENT_SET_ACTION_BAR_TITLE(false, EVENT_SET_ACTION_BAR_TITLE.NavigationMode.CLOSE)
        EVENT_FLAG_LAYOUT_CONTENT(false)
        EVENT_FORCE_ACTION_BAR_SHADOW(true)
    }
    override fun onDestroyView() {
        // The polling stops with the screen.
        trackingHandler.removeMessages(28)
        super.onDestroyView()
    }
    //endregion

    //region - Navigation -//
    override fun navigateBack() {
        // The three checks decide where back goes. Details plus list pops to the details screen.
        // Otherwise a place-booking screen goes home. Otherwise details alone pops to details, and
        // anything else is a plain pop.
        val isBookingDetailsScreenShowing = presentationController.fragmentManager().findFragmentByTag("BookingDetailsFragment") != null
        val isBookingListScreenShowing = presentationController.fragmentManager().findFragmentByTag("BookingListFragment") != null
        val isPlaceBookingScreenShowing = presentationController.fragmentManager().findFragmentByTag("PlaceBookingFragment") != null
        // The order matters: when details, list and place-booking screens are all present, the
        // first branch wins and pops to details rather than going home.
        if (isBookingDetailsScreenShowing && isBookingListScreenShowing) {
            presentationController.popBackStackTo("BookingDetailsFragment", 1)
        } else if (isPlaceBookingScreenShowing) {
            presentationController.popToHome()
        } else if (isBookingDetailsScreenShowing) {
            presentationController.popBackStackTo("BookingDetailsFragment", 1)
        } else {
            presentationController.popBackStack()
        }
    }

    override fun onClick(v: View) {
        // Clicks are ignored when the booking cannot be found, including when the view is gone.
        val booking = booking
        if (booking != null) {
            val binding = getBinding()
            if (v == binding.cancel) {
                presentationController.showCancelBookingDialog(booking)
            } else if (v == binding.callTaxiBtn) {
                presentationController.showCallBookingDialog(booking)
            } else if (v == binding.newBookingBtn) {
                // The confirm listener pops straight back to the home screen.
                DialogConfig(
                        title = R.string.are_you_sure_dialog_title,
                        message = R.string.are_you_sure_dialog_message,
                        style = CustomMessageDialogFragment.DialogStyle.TWO_ICON,
                        purpose = CustomMessageDialogFragment.DialogPurpose.CONFIRM,
                        confirmListener = object : CustomMessageDialogFragment.OnMessageDialogListener {
                            override fun onConfirm(tag: String?) {
                                presentationController.popToHome()
                            }
                        }
                )
            } else if (v == binding.readyButton) {
                // The result comes back as a BookingReleased event, handled below.
                ReleaseBooking.perform(bookingId)
            } else if (v == binding.calendarLink) {
                try {
                    // Builds a calendar insert intent that starts at the pickup time in UTC and
                    // uses the pickup address as its location.
                    var intent = Intent("android.intent.action.INSERT")
                            .setData(CalendarContract.Events.CONTENT_URI)
                            .putExtra("beginTime", booking.getUTCPickupDate().timeInMillis)
                            .putExtra("title", getString(R.string.calendar_title, getString(R.string.premium_app_name)))
                            .putExtra("description", getString(R.string.calendar_description, booking.fromAddress.addressFirstLine, booking.toAddress.addressFirstLine))
                            .putExtra("eventLocation", booking.fromAddress.addressLines)
                    // With routeMinutes = 25, for example, endTime is the pickup millis plus
                    // 1,500,000 ms.
                    if (routeMinutes != null) {
                        intent = intent.putExtra("endTime", booking.getUTCPickupDate().timeInMillis + TimeUnit.MINUTES.toMillis(routeMinutes!!))
                    }
                    startActivity(intent)
                } catch (ex: Exception) {
                    FirebaseCrashlytics.getInstance().recordException(ex)
                    ColoredMessage(R.string.add_to_cal_err, R.string.add_to_call_err_msg, R.color.red, 5000)
                }
            }
        }
    }
    //endregion

    private fun bindBookingDetails() {
        // Safe to call many times: each field is overwritten, and paint flags are added with a
        // bitwise or, so setting them again changes nothing.
        val content = booking
        if (content != null) {
            val binding = getBinding()
            val asapBooking = argumentsOrCreate.getBoolean("ASAP_BOOKING", false)
            if (content.hasDestination()) {
                // The answer arrives as a RouteHolder event, and only the CONFIRMED route type
                // sets routeMinutes.
                BookingListController.getRoute(content.fromAddressLatLng, content.via1AddressLatLng, content.via2AddressLatLng, content.toAddressLatLng, GetGoogleRoute.RouteType.CONFIRMED)
            }
            binding.cancelIcon.text = RalvirexIcons.Icon.aci_cancel.formattedName
            binding.callTaxiIcon.text = RalvirexIcons.Icon.aci_phone.formattedName
            binding.newBookingIcon.text = RalvirexIcons.Icon.aci_plus.formattedName
            binding.newBookingBtn.setCardBackgroundColor(SettingsController.secondaryColour)
            binding.calendarLink.paintFlags = binding.calendarLink.paintFlags or Paint.UNDERLINE_TEXT_FLAG
            binding.calendarLink.setOnClickListener(this)
            binding.cancel.setOnClickListener(this)
            binding.newBookingBtn.setOnClickListener(this)
            binding.callTaxiBtn.setOnClickListener(this)
            binding.readyButton.setOnClickListener(this)
            val calendar = content.pickupDate
            val vehicleSpecs = SettingsController.findVehicleSpecification(content)
            binding.carDetail.icon.text = RalvirexIcons.Icon.aci_vehicle.formattedName
            binding.carDetail.icon.setTypeface(null, Typeface.BOLD)
            binding.carDetail.text.text = vehicleSpecs?.name
            binding.timeDetail.icon.text = RalvirexIcons.Icon.aci_time.formattedName
            binding.timeDetail.icon.setTypeface(null, Typeface.BOLD)
            binding.timeDetail.text.text = DateUtility.formatTime(calendar, null)
            binding.paymentDetail.icon.setTypeface(null, Typeface.BOLD)
            // The account name is shown when the booking has an account and either has no payment
            // method or its method is itself an account type.
            if (content.hasPaymentAccount() && (content.paymentMethod == null || content.paymentMethod.paymentType.isAccount)) {
                binding.paymentDetail.icon.text = RalvirexIcons.Icon.aci_work.formattedName
                binding.paymentDetail.text.text = content.paymentAccount
            } else {
                val method = content.paymentMethod
                // The booking's method is matched by id against the last payment list received. A
                // missing method, a list not yet loaded or an unknown id all fall through to the
                // cash label.
                val found = if (method != null) paymentMethods?.find { it.paymentMethodId == method.id } else null

                if (found == null) {
                    binding.paymentDetail.icon.text = RalvirexIcons.Icon.aci_cash.formattedName
                    binding.paymentDetail.text.setText(R.string.booking_screen_cash)
                } else {
                    binding.paymentDetail.icon.text = Utility.getPaymentIcon(found.paymentMethod)
                    // A card shows its last four digits; an account is shown by its own description
                    val text = when (found.paymentType) {
                        PaymentMethod.PaymentType.CARD -> {
                            val creditCard = found.creditCardData
                            if (creditCard != null) {
                                getString(R.string.booking_card, Utility.maskCardNumber(creditCard.creditCardLastFour))
                            } else {
                                getString(R.string.booking_screen_card)
                            }
                        }
                        PaymentMethod.PaymentType.ACCOUNT, PaymentMethod.PaymentType.TRAVEL_ACCOUNT -> found.description
                        else -> getString(R.string.booking_screen_cash)
                    }
                    binding.paymentDetail.text.text = text
                }
            }
            // When a discount applies, the full total is shown struck through. The discounted
            // price itself is shown in the cost row further down.
            if (content.promoDiscount > 0) {
                binding.promoDetail.icon.text = RalvirexIcons.Icon.aci_promo.formattedName
                binding.promoDetail.text.text = content.formattedTotalPrice
                binding.promoDetail.text.paintFlags = binding.promoDetail.text.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
            }
            binding.pickupBox.title.setText(R.string.pickup_title)
            // Each address box hides its editing controls (edit field, move, add and remove via,
            // selection mark) so the addresses are read-only here.
            binding.pickupBox.txtAddress.setText(content.fromAddress.addressLines)
            binding.pickupBox.txtAddress.background = null
            binding.pickupBox.txtAddress.visibility = View.VISIBLE
            binding.pickupBox.editAddress.visibility = View.GONE
            binding.pickupBox.moveIcon.visibility = View.GONE
            binding.pickupBox.moveDiv.visibility = View.GONE
            binding.pickupBox.removeViaIcon.visibility = View.GONE
            binding.pickupBox.addViaIcon.visibility = View.GONE
            binding.pickupBox.selected.visibility = View.GONE
            binding.via1Box.title.setText(R.string.via_title)
            binding.via1Box.txtAddress.visibility = View.VISIBLE
            binding.via1Box.txtAddress.background = null
            binding.via1Box.editAddress.visibility = View.GONE
            binding.via1Box.moveIcon.visibility = View.GONE
            binding.via1Box.moveDiv.visibility = View.GONE
            binding.via1Box.removeViaIcon.visibility = View.GONE
            binding.via1Box.addViaIcon.visibility = View.GONE
            binding.via1Box.selected.visibility = View.GONE
            // A via box with no via address is hidden entirely, while a missing destination still
            // shows its box with the as-directed text.
            if (content.hasVia1()) {
                binding.via1Box.txtAddress.setText(content.via1Address.addressLines)
            } else {
                binding.via1Box.root.visibility = View.GONE
            }
            binding.via2Box.title.setText(R.string.via_title)
            binding.via2Box.txtAddress.visibility = View.VISIBLE
            binding.via2Box.txtAddress.background = null
            binding.via2Box.editAddress.visibility = View.GONE
            binding.via2Box.moveIcon.visibility = View.GONE
            binding.via2Box.moveDiv.visibility = View.GONE
            binding.via2Box.removeViaIcon.visibility = View.GONE
            binding.via2Box.addViaIcon.visibility = View.GONE
            binding.via2Box.selected.visibility = View.GONE
            if (content.hasVia2()) {
                binding.via2Box.txtAddress.setText(content.via2Address.addressLines)
            } else {
                binding.via2Box.root.visibility = View.GONE
            }
            binding.destinationBox.title.setText(R.string.dropoff_title)
            binding.destinationBox.txtAddress.visibility = View.VISIBLE
            binding.destinationBox.txtAddress.background = null
            binding.destinationBox.editAddress.visibility = View.GONE
            binding.destinationBox.moveIcon.visibility = View.GONE
            binding.destinationBox.moveDiv.visibility = View.GONE
            binding.destinationBox.removeViaIcon.visibility = View.GONE
            binding.destinationBox.addViaIcon.visibility = View.GONE
            binding.destinationBox.selected.visibility = View.GONE
            if (content.hasDestination()) {
                binding.destinationBox.txtAddress.setText(content.toAddress.addressLines)
            } else {
                binding.destinationBox.txtAddress.setText(R.string.booking_list_screen_as_directed)
            }
            // The trim removes any leading or trailing characters up to and including the space,
            // control characters among them.
            binding.bookingRefValue.text = getString(R.string.ref_value, content.bookingReferenceShort.trim { it <= ' ' })
            // The vendor row is shown for every vendor id except this one.
            if ("72145" != content.vendorId) {
                binding.txtVendor.text = content.vendorName
                binding.layoutVendor.visibility = View.VISIBLE
            } else {
                binding.layoutVendor.visibility = View.GONE
            }
            val pickupMessage = content.pickupMessage
            // The instructions card only appears with a non-empty pickup message. Its label is
            // optional, and the ready button needs both a pickup message and a flight booking.
            if (!pickupMessage.isNullOrEmpty()) {
                val pickupMessageLabel = content.pickupMessageLabel
                if (!pickupMessageLabel.isNullOrEmpty()) {
                    binding.instructionsLabel.visibility = View.VISIBLE
                    binding.instructionsLabel.text = content.pickupMessageLabel
                }
                binding.instructionsCard.setCardBackgroundColor(SettingsController.primaryColour)
                binding.instructionsCard.visibility = View.VISIBLE
                binding.instructionsDescription.text = content.pickupMessage
                if (content.isFlight) {
                    binding.readyButton.visibility = View.VISIBLE
                }
            }
            binding.destinationBox.dottedLine.visibility = View.GONE
            binding.destinationBox.div.visibility = View.GONE
            // An ASAP booking hides the calendar link and time row and moves the price into the
            // date row. A scheduled booking shows the date there and the price in the separate
            // cost row.
            if (asapBooking) {
                binding.txtConfirmTitleText.text = getString(R.string.confirm_asap_screen_title)
                binding.confirmAsapDescription.visibility = View.VISIBLE
                binding.asapDetail.visibility = View.VISIBLE
                binding.calendarLink.visibility = View.GONE
                binding.timeDetail.root.visibility = View.GONE
                binding.dateCostDetail.icon.text = RalvirexIcons.Icon.aci_tag.formattedName
                binding.dateCostDetail.icon.setTypeface(null, Typeface.BOLD)
                binding.dateCostDetail.text.text = content.formattedPrice
            } else {
                binding.dateCostDetail.icon.text = RalvirexIcons.Icon.aci_calendar.formattedName
                binding.dateCostDetail.text.text = DateUtility.formatDate(calendar, null)
                binding.costDetail.icon.text = RalvirexIcons.Icon.aci_tag.formattedName
                binding.costDetail.icon.setTypeface(null, Typeface.BOLD)
                binding.costDetail.text.text = content.formattedPrice
            }
        }
    }

    /**
     * For a past booking this runs at most once per fragment instance. Any other booking goes to
     * the booking screen each time it is called.
     */
    private fun playSuccessAnimation(booking: BookingContent) {
        if (BookingListController.isPastBooking(booking)) {
            if (!successAnimationStarted) {
                successAnimationStarted = true
                try {
                    val binding = getBinding()
                    // Clearing the exit and return slides stops the buttons and text from sliding
                    // away while the GIF is on screen.
                    exitTransition = null
                    returnTransition = null
                    // A 250 ms fade-in of the GIF view, which is made visible only when the fade
                    // starts.
                    val alphaAnimator = ObjectAnimator.ofFloat(binding.successAnimation, View.ALPHA, 0.0f, 1.0f)
                    alphaAnimator.duration = 250L
                    alphaAnimator.addListener(object : AnimatorListenerAdapter() {
                        override fun onAnimationStart(animation: Animator) {
                            binding.successAnimation.visibility = View.VISIBLE
                            // Hide back arrow whilst animation plays
                            EVENT_SET_ACTION_BAR_TITLE(false, EVENT_SET_ACTION_BAR_TITLE.NavigationMode.NONE)
                        }
                    })
                    alphaAnimator.start()
                    // The cast and the GIF calls are inside the try, so a failure here skips the
                    // animation and opens the booking details at once.
                    val drawable = binding.successAnimation.drawable as GifDrawable
                    val listener = GifLoopListener(drawable, booking)
                    drawable.addAnimationListener(listener)
                    drawable.start()
                } catch (ex: Exception) {
                    presentationController.showBookingDetails(booking)
                }

            }
        } else {
            presentationController.showBookingFragment()
        }
    }

    //region - Utility -//
    override fun setupTransitions() {
        // Enter slides wait 350 ms and then decelerate in. Exit slides start at once and
        // accelerate out over the same 350 ms, with buttons moving to the bottom edge and title
        // and content to the top.
        val enterSet = TransitionSet()
        val enterBottomSlide = Slide(Gravity.BOTTOM).apply {
            addTarget(R.id.callTaxiBtn)
            addTarget(R.id.cancel)
            addTarget(R.id.newBookingBtn)
            setStartDelay(350L)
            setDuration(350L)
            setInterpolator(DecelerateInterpolator())
        }
        enterSet.addTransition(enterBottomSlide)
        val enterTopSlide = Slide(Gravity.TOP).apply {
            addTarget(R.id.txtConfirmTitleText)
            addTarget(R.id.bookingRef)
            addTarget(R.id.bookingRefValue)
            addTarget(R.id.scrollView)
            setStartDelay(350L)
            setDuration(350L)
            setInterpolator(DecelerateInterpolator())
        }
        enterSet.addTransition(enterTopSlide)
        enterTransition = enterSet
        // The same set objects are reused for reenter and return, so targets added below apply to
        // all of them.
        reenterTransition = enterSet

        val exitSet = TransitionSet()
        val exitBottomSlide = Slide(Gravity.BOTTOM).apply {
            addTarget(R.id.callTaxiBtn)
            addTarget(R.id.cancel)
            addTarget(R.id.newBookingBtn)
            setDuration(350L)
            setInterpolator(AccelerateInterpolator())
        }
        exitSet.addTransition(exitBottomSlide)
        val exitTopSlide = Slide(Gravity.TOP).apply {
            addTarget(R.id.txtConfirmTitleText)
            addTarget(R.id.bookingRef)
            addTarget(R.id.bookingRefValue)
            addTarget(R.id.scrollView)
            setDuration(350L)
            setInterpolator(AccelerateInterpolator())
        }
        exitSet.addTransition(exitTopSlide)
        exitTransition = exitSet
        returnTransition = exitSet

        // The ASAP description only exists on screen for ASAP bookings, so it joins the top slides
        // only then. It is added after the sets are assigned, which still works because the same
        // Slide objects are mutated.
        if (argumentsOrCreate.getBoolean("ASAP_BOOKING", false)) {
            enterTopSlide.addTarget(R.id.confirmAsapDescription)
            exitTopSlide.addTarget(R.id.confirmAsapDescription)
        }
    }

    /**
     * The listener is inner so its runnable can reach presentationController once the GIF has
     * finished.
     */
    private inner class GifLoopListener(private val gifDrawable: GifDrawable, private val content: BookingContent) : AnimationListener {

        /**
         * Each completed loop posts a stop 100 ms later on the Handler of the thread that made the
         * callback.
         */
        override fun onAnimationCompleted(loopNumber: Int) {
            // This will be called every time the gif loops
            Handler().postDelayed(GifStopRunnable(), 100L)
        }

        private inner class GifStopRunnable : Runnable {

            override fun run() {
                gifDrawable.stop()
                presentationController.showBookingDetails(content)
            }
        }
    }

    /**
     * A nested rather than inner class, so it holds no reference to the fragment and only needs
     * the booking id carried in the message.
     */
    private class TrackingHandler : Handler() {
        /**
         * It overrides dispatchMessage and not handleMessage, so every message reaches this code
         * directly. Messages with other what codes are dropped.
         */
        override fun dispatchMessage(msg: Message) {
            if (msg.what == 28) {
                val bookingId = msg.data.getInt("TRACKING_BOOKING_ID")
                BookingListController.fetchBookingById(bookingId)
                removeMessages(28)
                // A copy is queued because the delivered message is recycled after dispatch. The
                // removeMessages call before it keeps a single pending refresh at a time.
                sendMessageDelayed(Message.obtain(msg), 120000L)
            }
        }
    }

    companion object {
        @JvmStatic
        fun showBookingConfirmation(presentationController: PresentationController, bookingId: Int, showNew: Boolean, asapBooking: Boolean) {
            val arguments = Bundle()
            arguments.putInt("BOOKING_ID", bookingId)
            arguments.putBoolean("SHOW_NEW", showNew)
            arguments.putBoolean("ASAP_BOOKING", asapBooking)
            presentationController.showFragment(R.id.fragmentContainer, BookingConfirmationFragment(), "BookingConfirmationFragment", arguments)
        }
    }

    //endregion

    //region - Events -//
    @Subscribe
    fun handleReleaseBookingResponse(event: BookingReleased) {
        // Builds a one-icon confirmation with the released title and message after a
        // ReleaseBooking request completes.
        DialogConfig(
                title = R.string.booking_details_released,
                message = R.string.booking_details_released_message,
                style = CustomMessageDialogFragment.DialogStyle.ONE_ICON,
                purpose = CustomMessageDialogFragment.DialogPurpose.CONFIRM
        )
    }

    @Subscribe
    fun handlePaymentMethodsUpdated(event: PaymentMethodList) {
        // Storing the list and then binding again turns the cash placeholder into the matched card
        // or account label.
        paymentMethods = event.content
        bindBookingDetails()
    }

    @Subscribe
    fun handleUserEventMessage(event: EventHolder) {
        // Does the same as checkBookingStatus: a booking that is no longer current moves on to the
        // animation or booking screen, and one that is still current is bound again with fresh
        // data.
        val booking = booking
        if (booking != null) {
            if (!BookingListController.isCurrentBooking(booking)) {
                playSuccessAnimation(booking)
            } else {
                bindBookingDetails()
            }
        }
    }

    @Subscribe
    fun checkBookingStatus(event: BookingSelection) {
        val booking = booking
        if (booking != null) {
            if (!BookingListController.isCurrentBooking(booking)) {
                playSuccessAnimation(booking)
            } else {
                bindBookingDetails()
            }
        }
    }

    @Subscribe
    fun handleBookingCancellation(event: BookingCancelled) {
        // A cancelled booking leaves the screen by the same back-stack rules as the back button.
        navigateBack()
    }

    @Subscribe
    fun handleEventInset(event: InsetEvent?) {
        // Does nothing until both the view and the insets exist. onViewCreated calls it with null
        // to apply insets that arrived earlier.
        if (binding != null && presentationController.insets != null) {
            ViewHelpers.applyPaddingWithInset(presentationController.insets!!, binding!!.confirmPickupScreen, 0, 0, 0)
        }
    }

    @Subscribe
    fun handleGoogleRouteResponse(event: RouteHolder) {
        if (event.route.routeType == GetGoogleRoute.RouteType.CONFIRMED) {
            // Routes of any other type are ignored. As an example, a durationInSeconds of 1500
            // stores 25 minutes.
            routeMinutes = (event.route.durationInSeconds / 60).toLong()
        }
    }
    //endregion
}
