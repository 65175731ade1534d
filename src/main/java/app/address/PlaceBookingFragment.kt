/*
 * Drives the waiting screen of a booking from PlaceBookingController's state: a looping starting
 * animation, a bottom sheet with a cancel button, a WebView for the 3-D Secure page, and
 * one-button or two-button dialogs for failures. handleState chooses the branch, and the small
 * show and hide helpers animate views only when their visibility differs from the target, so
 * running a branch twice restarts nothing. fadeAnimator is shared by showWebLayout and the
 * PageLoadFinished branch, so one fade of webLayout replaces the other. threeDSecureUrl remembers
 * which 3-D Secure page was last posted, so a page is posted once. On success, openBookingScreen
 * resets the controllers, returns home and opens the confirmation or details screen.
 */
package app.address

import android.animation.Animator
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.graphics.Typeface
import android.os.Bundle
import android.os.Handler
import android.provider.Settings
import android.text.SpannableString
import android.text.Spanned
import android.text.style.StyleSpan
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.animation.AccelerateInterpolator
import android.view.animation.AnimationUtils
import android.view.animation.DecelerateInterpolator
import androidx.transition.Fade
import androidx.transition.Slide
import androidx.transition.TransitionSet

import com.ralvirex.premiumapp3.ApplicationInstance
import com.ralvirex.premiumapp3.events.EVENT_SET_ACTION_BAR_TITLE
import com.ralvirex.premiumapp3.services.AddressController
import com.ralvirex.premiumapp3.services.PlaceBookingController
import com.ralvirex.premiumapp3.services.PlaceBookingController.BookingState
import com.ralvirex.premiumapp3.services.ProfileController
import com.ralvirex.premiumapp3.ui.dialogs.CustomMessageDialogFragment
import com.ralvirex.premiumapp3.utils.RalvirexIcons
import com.caronaapp.rs.R
import org.greenrobot.eventbus.Subscribe

import app.model.BookingCancelled
import app.model.DialogConfig
import app.model.InsetEvent
import app.model.IntRect
import app.model.PlaceBookingStateChanged
import app.model.HideDialogEvent
import app.model.ShowMapEvent
import app.ui.databinding.PlaceBookingBinding
import app.ui.helpers.ViewHelpers

import java.nio.charset.StandardCharsets

/**
 * Screen shown while a booking is being placed. It follows PlaceBookingController.state through
 * handleState, which runs on resume and on each PlaceBookingStateChanged event, so every branch must cope
 * with being run again for the same state.
 */
class PlaceBookingFragment : BaseBindingFragment<PlaceBookingBinding>(), ViewTreeObserver.OnGlobalLayoutListener,
    View.OnClickListener {

    override val fragmentName = "PlaceBookingFragment"

    /**
     * URL of the 3-D Secure page last posted to the WebView; null until the first post. The
     * ThreeDSecurePage, PageLoadStarted and PageLoadFinished branches compare it with the
     * controller's page to tell whether that page is already loaded.
     */
    private var threeDSecureUrl: String? = null
    /**
     * The running alpha animation of webLayout, whether a fade-out from showWebLayout or a fade-in
     * from PageLoadFinished; each new one cancels the previous one first.
     */
    private var fadeAnimator: ObjectAnimator? = null
    /**
     * Which of the two texts textToggleTask showed last; each run flips it.
     */
    private var showAlternateText = false
    /**
     * Dialog tags; onDestroyView passes all five to HideDialogEvent, so a new dialog needs its tag
     * added there too.
     */
    private val failedTransactionTag = "FailedTransactionStatus"
    private val unsureTransactionTag = "UnsureTransactionStatus"
    private val cantBookAtmTag = "CantBookAtm"
    private val duplicateBookingTag = "DuplicateBooking"
    private val updateTimeWaitingTag = "UpdateTimeWaiting"
    /**
     * Kept as a field so the ThreeDSecurePage branch can call startTimeout on the same client the
     * WebView uses.
     */
    private val webViewClient = PlaceBookingController.PageLoadWebViewClient()
    private val handler = Handler()

    // Alternates the loading text every 5 seconds while the booking can still be cancelled
    private val textToggleTask: Runnable = object : Runnable {
        override fun run() {
            // Stops rescheduling itself once the fragment is hidden or the state has left
            // TimeToCancel, which ends the loop without an explicit cancel.
            if (isVisible && placeBookingController.state == BookingState.TimeToCancel) {
                val sorryAboutThis = getString(R.string.sorry_about_this).createStylizedText(boldFromLineBreak = true)
                val dontWorry = getString(R.string.dont_worry).createStylizedText(boldFromLineBreak = true)
                // Example: the first run flips false to true and shows sorry_about_this; five
                // seconds later it flips back and shows dont_worry, and so on.
                showAlternateText = !showAlternateText
                binding!!.loadingText.setText(if (!showAlternateText) dontWorry else sorryAboutThis)
                // Removing before posting keeps at most one pending run, even if the task was also
                // posted from handleState.
                handler.removeCallbacks(this)
                handler.postDelayed(this, 5000)
            }
        }
    }

    override fun setupTransitions() {
        // The enter and reenter set slides the bottom sheet up from the bottom and fades the
        // loading layout in, both 350 ms after a 350 ms delay and decelerating; the exit set does
        // the same in reverse with no delay and accelerating.
        TransitionSet().run {
            addTransition(
                Slide(Gravity.BOTTOM).addTarget(R.id.bottomSheet).apply {
                    setDuration(350)
                    setStartDelay(350)
                    setInterpolator(DecelerateInterpolator())
                })
            addTransition(Fade().apply {
                addTarget(R.id.loadingLayout)
                setDuration(350)
                setStartDelay(350)
                setInterpolator(DecelerateInterpolator())
            })
            enterTransition = this
            reenterTransition = this

            exitTransition = TransitionSet().apply {
                addTransition(
                    Slide(Gravity.BOTTOM).addTarget(R.id.bottomSheet).apply {
                        setDuration(350)
                        setInterpolator(AccelerateInterpolator())
                    })
                addTransition(Fade().apply {
                    addTarget(R.id.loadingLayout)
                    setDuration(350)
                    setInterpolator(AccelerateInterpolator())
                })
                // Inside apply, this is the exit set, so the return transition is the same set as
                // the exit transition.
                returnTransition = this
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = PlaceBookingBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Applies the current insets at once, because an InsetEvent may already have fired before
        // this view existed.
        handleEventInset(null)

        // The client reports page loads for the 3-D Secure page; JavaScript is on, and pinch zoom
        // works while the on-screen zoom buttons stay hidden.
        binding!!.wv3DSecurePage.webViewClient = webViewClient
        val webSettings = binding!!.wv3DSecurePage.settings
        webSettings.javaScriptEnabled = true
        webSettings.builtInZoomControls = true
        webSettings.setSupportZoom(true)
        // Starts the page zoomed out so its full width fits the view.
        webSettings.loadWithOverviewMode = true
        webSettings.builtInZoomControls = true
        webSettings.displayZoomControls = false

        binding!!.cancelIcon.setText(RalvirexIcons.Icon.aci_cancel.formattedName)
        binding!!.cancelAction.setOnClickListener(this)
        // loadingText fades between texts, so each setText in handleState crossfades the old text
        // out and the new one in.
        binding!!.loadingText.inAnimation = AnimationUtils.loadAnimation(context, android.R.anim.fade_in)
        binding!!.loadingText.outAnimation = AnimationUtils.loadAnimation(context, android.R.anim.fade_out)

        EVENT_SET_ACTION_BAR_TITLE(navigationMode = EVENT_SET_ACTION_BAR_TITLE.NavigationMode.NONE)
        ShowMapEvent(true)

        // Removed again in onDestroyView, before the binding goes.
        binding!!.root.viewTreeObserver.addOnGlobalLayoutListener(this)
    }

    override fun onDestroyView() {
        binding!!.root.viewTreeObserver.removeOnGlobalLayoutListener(this)
        // Names every dialog tag this fragment uses, so no dialog from this screen is left open
        // once its view is gone.
        HideDialogEvent(arrayOf(failedTransactionTag,
            unsureTransactionTag,
            cantBookAtmTag,
            duplicateBookingTag,
            updateTimeWaitingTag))
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        // The state may have changed while the fragment was paused, so it is applied again here
        // with no event.
        handleState(null)
    }

    override fun onClick(v: View?) {
        // A click that arrives after the view is destroyed is ignored.
        if (binding == null)
            return

        when (v) {
            // Only the cancel action is handled; clicks from any other view fall through the when.
            binding!!.cancelAction -> presentationController.showCancelBookingDialog(placeBookingController.bookingContent)
        }
    }

    @Subscribe
    fun handleBookingCancellation(event: BookingCancelled?) {
        // While not resumed nothing happens here; the next onResume runs handleState against
        // whatever state the controller then holds.
        if (isResumed) {
            resetBooking()
        }
    }

    @Subscribe
    fun handleState(event: PlaceBookingStateChanged?) {
        when (placeBookingController.state) {
            // Clears the booking before leaving, so the home screen does not pick it up again.
            BookingState.BookingStopped -> {
                placeBookingController.reset()
                presentationController.popToHome()
            }
            BookingState.CantBookAtm -> {
                val errorMessage = placeBookingController.errorMessage
                // Each failure branch fades out the animation and lowers the bottom sheet before
                // its dialog appears; with no error message from the controller, the generic
                // no-cars text is shown.
                showHideAll()
                DialogConfig(getString(R.string.booking_screen_error_dialog_title),
                    errorMessage
                        ?: getString(R.string.nocarsavailable_screen_no_cars_available),
                    getString(R.string.booking_screen_dialog_close),
                    style = CustomMessageDialogFragment.DialogStyle.ONE_BUTTON,
                    confirmListener = ErrorDialogListener(this),
                    tag = cantBookAtmTag)
            }
            BookingState.FailedTransaction -> {
                // Stops any 3-D Secure page still loading, so the page cannot call back after the
                // failure.
                binding!!.wv3DSecurePage.stopLoading()
                showHideAll()
                DialogConfig(R.string.payment_failed_title,
                    R.string.payment_failed_message,
                    R.string.payment_failed_close,
                    style = CustomMessageDialogFragment.DialogStyle.ONE_BUTTON,
                    confirmListener = PaymentFailedDialogListener(this),
                    tag = failedTransactionTag)
            }
            BookingState.TimeoutTransactionStatus -> {
                binding!!.wv3DSecurePage.stopLoading()
                showHideAll()
                DialogConfig(R.string.booking_unsure_connection_title,
                    R.string.booking_unsure_connection_message,
                    R.string.booking_unsure_connection_call,
                    style = CustomMessageDialogFragment.DialogStyle.ONE_BUTTON,
                    confirmListener = UnsureTransactionDialogListener(this),
                    tag = unsureTransactionTag)
            }
            BookingState.FoundDriver -> {
                val isPreBook = placeBookingController.preBook
                // Raises the frame limit from the holding loop's 75 to 100, so the animation goes
                // on past the loop into its confirmed part.
                binding!!.startingAnimation.setMaxFrame(100)
                binding!!.startingAnimation.addAnimatorUpdateListener(ConfirmedFrameListener(this, isPreBook))
                // A pre-booking shows the confirmed text and removes the cancel button and success
                // animation at once; an immediate booking keeps them.
                if (isPreBook) {
                    getString(R.string.confirmed_booking).createStylizedText().also { binding!!.loadingText.setText(it) }

                    hideCancelButton()
                    hideSuccessAnimation()
                }

                val appContext = ApplicationInstance.instance!!
                val durationScale = Settings.Global.getFloat(appContext.contentResolver,
                    Settings.Global.ANIMATOR_DURATION_SCALE,
                    1f)
                val transitionScale = Settings.Global.getFloat(appContext.contentResolver,
                    Settings.Global.TRANSITION_ANIMATION_SCALE,
                    1f)
                // Either system scale at 0, with 1 as default when unset, opens the booking screen
                // at once, and only if resumed, instead of waiting for SuccessAnimationListener at
                // the animation's end.
                if (durationScale == 0f || transitionScale == 0f) {
                    if (isResumed)
                        openBookingScreen()
                } else
                    binding!!.startingAnimation.addAnimatorListener(SuccessAnimationListener(this, isPreBook))


                showWebLayout()
                showStartingAnimation()
                showBottomSheet()
            }
            BookingState.Searching -> {
                getString(R.string.ride_requested).createStylizedText().also { binding!!.loadingText.setText(it) }
                playHoldingAnimation()
                showWebLayout()
                showStartingAnimation()
                showBottomSheet()
            }
            BookingState.TimeToCancel -> {
                // Removing before posting keeps a single toggle loop; the post runs the first
                // toggle at once.
                handler.removeCallbacks(textToggleTask)
                handler.post(textToggleTask)
                playHoldingAnimation()
                showWebLayout()
                showStartingAnimation()
                showBottomSheet()
                // The cancel button fades in from alpha 0 only when not yet visible, so repeat
                // TimeToCancel events do not replay the fade.
                if (binding!!.cancelBtn.visibility != View.VISIBLE)
                    ObjectAnimator.ofFloat(binding!!.cancelBtn, View.ALPHA, 0f, 1f).run {
                        addListener(CancelButtonFadeListener(this@PlaceBookingFragment))
                        start()
                    }
            }
            BookingState.HoldTight -> {
                getString(R.string.hold_on_tight, ProfileController.firstName)
                    .createStylizedText(boldFromLineBreak = true)
                    .also { binding!!.loadingText.setText(it) }
                playHoldingAnimation()
                showWebLayout()
                showStartingAnimation()
                showBottomSheet()
            }
            BookingState.CheckingTransactionStatus -> {
                getString(R.string.hold_on_checking_bank).createStylizedText().also { binding!!.loadingText.setText(it) }
                playHoldingAnimation()
                showWebLayout()
                showStartingAnimation()
                showBottomSheet()
            }
            BookingState.ThreeDSecurePage -> {
                // Posts only when the controller's page differs from the one last posted. Example:
                // with page A after null, A is posted and stored; on resume A equals A, so only
                // the loading state is shown again.
                if (placeBookingController.threeDSecurePage != threeDSecureUrl) {
                    threeDSecureUrl = placeBookingController.threeDSecurePage
                    // bookingContent, its threeDSecureResult, paReq and acsUrl must all be set
                    // here, or the non-null assertions throw.
                    val threeDSecureResult = placeBookingController.bookingContent!!.threeDSecureResult
                    // The page is loaded by an HTTP POST whose body is the form text
                    // PaReq=...&AcsUrl=... in UTF-8, with backslashes removed from both values and
                    // spaces in paReq replaced before sending.
                    binding!!.wv3DSecurePage.postUrl(threeDSecureUrl,
                        String.format("PaReq=%s&AcsUrl=%s",
                            threeDSecureResult!!.paReq!!.replace("\\", "").replace(" ", "%2b"),
                            threeDSecureResult.acsUrl!!.replace("\\", "")).toByteArray(StandardCharsets.UTF_8))
                    // Starts the client's timeout only when a page is really posted.
                    webViewClient.startTimeout()
                }
                showLoadingState()
            }
            BookingState.PageLoadFinished -> {
                // A load event for a page that differs from the one last posted puts the state
                // back to ThreeDSecurePage and returns without touching views; the
                // ThreeDSecurePage branch, run for that state, does the posting.
                if (placeBookingController.threeDSecurePage != threeDSecureUrl) {
                    placeBookingController.state = BookingState.ThreeDSecurePage
                    PlaceBookingStateChanged()
                    return
                }

                // The page itself becomes visible only once loading has finished; until then
                // showLoadingState keeps it invisible.
                binding!!.wv3DSecurePage.visibility = View.VISIBLE
                fadeAnimator?.cancel()
                // A one-value ofFloat animates from the current alpha to 1, so a partly faded
                // layout continues from where it is.
                fadeAnimator = ObjectAnimator.ofFloat(binding!!.webLayout, View.ALPHA, 1f).apply {
                    addListener(LoadingAnimatorListener(this@PlaceBookingFragment))
                }
                fadeAnimator!!.start()
                hideBottomSheet()
            }
            BookingState.PageLoadStarted -> {
                // Same guard as PageLoadFinished: a request for a page not yet posted is routed
                // back through ThreeDSecurePage.
                if (placeBookingController.threeDSecurePage != threeDSecureUrl) {
                    placeBookingController.state = BookingState.ThreeDSecurePage
                    PlaceBookingStateChanged()
                    return
                }
                showLoadingState()
            }
            BookingState.UpdateTimeWaiting -> {
                showHideAll()
                // The ETA is truncated, then raised to at least 1. Example: 0.4 becomes 0 then 1
                // and uses the one-minute text; 7.9 becomes 7 and uses the x-minutes text with 7.
                var averageETA = placeBookingController.journeyDetails!!.averageETA.toInt()
                if (averageETA < 1) averageETA = 1
                // Built as prefix, a space, the minutes text, then the continue text with no space
                // in between.
                val message = "${getString(R.string.nocarsavailable_screen_The_average_waiting)} " + (if (averageETA == 1) getString(R.string.nocarsavailable_screen_one_minute) else getString(R.string.nocarsavailable_screen_x_minutes,
                    averageETA)) + "${getString(R.string.nocarsavailable_screen_continue)}"
                DialogConfig(getString(R.string.nocarsavailable_screen_we_are_sorry),
                    message,
                    getString(R.string.nocarsavailable_screen_yes),
                    getString(R.string.nocarsavailable_screen_no),
                    CustomMessageDialogFragment.DialogStyle.TWO_BUTTON,
                    CustomMessageDialogFragment.DialogPurpose.QUESTION,
                    confirmListener = ResumeBookingListener(this),
                    cancelListener = DismissDialogListener(this),
                    tag = updateTimeWaitingTag)
            }
            // Having no booking on this screen leaves it at once, after clearing the controller.
            BookingState.NoBooking -> resetBooking()
            BookingState.DuplicateBooking -> {
                showHideAll()
                DialogConfig(getString(R.string.nocarsavailable_screen_duplicate_title),
                    getString(R.string.nocarsavailable_screen_duplicate),
                    getString(R.string.nocarsavailable_screen_duplicate_yes),
                    getString(R.string.nocarsavailable_screen_duplicate_no),
                    CustomMessageDialogFragment.DialogStyle.TWO_BUTTON,
                    CustomMessageDialogFragment.DialogPurpose.QUESTION,
                    confirmListener = PlaceBookingDialogListener(this),
                    cancelListener = ExitDialogListener(this),
                    tag = duplicateBookingTag)
            }
            else -> {}
        }
    }

    @Subscribe
    fun handleEventInset(decorWindowInsets: InsetEvent?) {
        // Does nothing when there is no view or no insets yet. It runs again on the next
        // InsetEvent.
        if (binding != null && presentationController.insets != null) {
            ViewHelpers.applyPaddingWithInset(presentationController.insets!!, binding!!.webLayout, 0, 0, 0)
        }
    }

    override fun onGlobalLayout() {
        if (binding == null || !isVisible)
            return

        IntRect(0, 0, 0, 0)
    }

    private fun fadeOutStartingAnimation() {
        // Runs only when visible; the animation ends with the view GONE, so a second call does
        // nothing.
        if (binding!!.startingAnimation.visibility == View.VISIBLE)
            ObjectAnimator.ofFloat(binding!!.startingAnimation, View.ALPHA, 0f).apply {
                addListener(object : app.events.AnimatorListenerAdapter() {
                    override fun onAnimationStart(animation: Animator) {
                        binding?.apply { startingAnimation.visibility = View.VISIBLE }
                    }

                    override fun onAnimationEnd(animation: Animator) {
                        binding?.apply { startingAnimation.visibility = View.GONE }
                    }
                })
                start()
            }
    }

    private fun hideBottomSheet() {
        if (binding!!.bottomSheet.visibility == View.VISIBLE)
            // Slides the sheet down by its own height, then makes it INVISIBLE; showBottomSheet
            // slides it back to translation 0.
            ObjectAnimator.ofFloat(binding!!.bottomSheet, View.TRANSLATION_Y, binding!!.bottomSheet.height.toFloat()).apply {
                addListener(object : app.events.AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        binding?.apply { bottomSheet.visibility = View.INVISIBLE }
                    }
                })
                start()
            }
    }

    fun hideCancelButton() {
        if (binding!!.cancelBtn.visibility == View.VISIBLE)
            // Fades the button from 1 to 0 and leaves it INVISIBLE, which is the state the
            // TimeToCancel branch checks before fading it in again.
            ObjectAnimator.ofFloat(binding!!.cancelBtn, View.ALPHA, 1f, 0f).apply {
                addListener(object : app.events.AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        binding?.apply { cancelBtn.visibility = View.INVISIBLE }
                    }
                })
                start()
            }
    }

    private fun hideSuccessAnimation() {
        // Three separate animators shrink the view on both axes and fade it, all starting
        // together.
        ObjectAnimator.ofFloat(binding!!.successAnimation, View.SCALE_Y, 1f, 0f).start()
        ObjectAnimator.ofFloat(binding!!.successAnimation, View.SCALE_X, 1f, 0f).start()
        ObjectAnimator.ofFloat(binding!!.successAnimation, View.ALPHA, 1f, 0f).start()
    }

    private fun resetBooking() {
        // Clears the controller before going back, so the previous screen starts without the
        // failed attempt.
        placeBookingController.reset()
        presentationController.goBack()
    }

    /** A dialog about the attempt was closed: the attempt is given up. */
    fun dismissDialog() {
        resetBooking()
    }

    /** The success animation has played: the booking's own screen opens. */
    fun finishBooking() {
        if (isResumed) openBookingScreen()
    }

    /** The same journey is searched for again. */
    fun reloadBooking() {
        placeBookingController.startSearch()
    }

    private fun playHoldingAnimation() {
        // Returns early when the range is already 0 to 75, so repeated holding states make no
        // further call to setMinAndMaxFrame.
        if (binding!!.startingAnimation.minFrame == 0f && binding!!.startingAnimation.maxFrame == 75f) return
        binding!!.startingAnimation.setMinAndMaxFrame(0, 75)
    }

    private fun openBookingScreen() {
        placeBookingController.run {
            // Returns when there is no booking to open, whatever journeyDetails holds.
            if (bookingContent == null)
                return@run

            // Read into locals before reset() runs, so the lines after it use the values from
            // before the reset.
            val bookingId = bookingContent!!.bookingId
            val isPreBook = preBook
            val timedOut = timedOut
            reset()
            bookingController.reset()
            // The booking controller is cleared but keeps the current pickup address, if there is
            // one.
            AddressController.pickupAddress?.let { bookingController.setPickupAddress(it) }
            // Home comes first, so the new screen is shown over home rather than over this
            // fragment.
            presentationController.popToHome()

            // A pre-booking opens the confirmation screen with SHOW_NEW and ASAP_BOOKING set to
            // timedOut; otherwise the details screen opens with the booking id alone.
            if (isPreBook) {
                Bundle().apply {
                    this.putInt("BOOKING_ID", bookingId)
                    this.putBoolean("SHOW_NEW", true)
                    this.putBoolean("ASAP_BOOKING", timedOut)
                    presentationController.showFragment(R.id.fragmentContainer,
                        BookingConfirmationFragment(),
                        "BookingConfirmationFragment",
                        this)
                }
            } else {
                Bundle().apply {
                    this.putInt("BOOKING_ID", bookingId)
                    presentationController.showFragment(R.id.fragmentContainer,
                        BookingDetailsFragment(),
                        "BookingDetailsFragment",
                        this)
                }
            }
        }
    }

    private fun showBottomSheet() {
        // Made VISIBLE when the slide starts, so the sheet is seen moving up; the visibility check
        // keeps a second call from restarting it.
        if (binding!!.bottomSheet.visibility != View.VISIBLE)
            ObjectAnimator.ofFloat(binding!!.bottomSheet, View.TRANSLATION_Y, 0f).apply {
                addListener(object : app.events.AnimatorListenerAdapter() {
                    override fun onAnimationStart(animation: Animator) {
                        binding?.apply { bottomSheet.visibility = View.VISIBLE }
                    }
                })
                start()
            }
    }

    /**
     * Used before every failure dialog: webLayout fades out, the starting animation fades away and
     * the sheet slides down.
     */
    private fun showHideAll() {
        showWebLayout()
        fadeOutStartingAnimation()
        hideBottomSheet()
    }

    private fun showLoadingState() {
        getString(R.string.loading_ellipsis).createStylizedText().also { binding!!.loadingText.setText(it) }
        // INVISIBLE rather than GONE keeps the page's layout while it loads; PageLoadFinished
        // makes it VISIBLE.
        binding!!.wv3DSecurePage.visibility = View.INVISIBLE
        showWebLayout()
        showBottomSheet()
    }

    private fun showStartingAnimation() {
        // Starts a looping play only when not already playing, so a second call keeps the current
        // frame.
        if (!binding!!.startingAnimation.isAnimating) {
            binding!!.startingAnimation.repeatCount = ValueAnimator.INFINITE
            binding!!.startingAnimation.playAnimation()
        }
        // Visibility is set at both start and end, so the view stays VISIBLE after the fade to
        // alpha 1.
        if (binding!!.startingAnimation.visibility != View.VISIBLE)
            ObjectAnimator.ofFloat(binding!!.startingAnimation, View.ALPHA, 1f).apply {
                addListener(object : app.events.AnimatorListenerAdapter() {
                    override fun onAnimationStart(animation: Animator) {
                        binding?.apply { startingAnimation.visibility = View.VISIBLE }
                    }

                    override fun onAnimationEnd(animation: Animator) {
                        binding?.apply { startingAnimation.visibility = View.VISIBLE }
                    }
                })
                start()
            }
    }

    private fun showWebLayout() {
        // Cancelling a running animator also runs its end listeners, so a cancelled fade-out still
        // sets webLayout to GONE just before this new one makes it VISIBLE again.
        fadeAnimator?.cancel()
        // Fades webLayout to alpha 0 and sets it GONE at the end, while loadingLayout is made
        // VISIBLE when the fade starts.
        fadeAnimator = ObjectAnimator.ofFloat(binding!!.webLayout, View.ALPHA, 0f).apply {
            addListener(object : app.events.AnimatorListenerAdapter() {
                override fun onAnimationStart(animation: Animator) {
                    binding?.apply {
                        webLayout.visibility = View.VISIBLE
                        loadingLayout.visibility = View.VISIBLE
                    }
                }

                override fun onAnimationEnd(animation: Animator) {
                    binding?.apply { webLayout.visibility = View.GONE }
                }
            })
        }
        fadeAnimator!!.start()
    }

    // Bolds the whole text, or only the part after the first line break
    fun String.createStylizedText(boldFromLineBreak: Boolean = false): SpannableString {
        val stylizedText = SpannableString(this)
        // With boldFromLineBreak the string must contain a line break, since indexOf returns -1
        // otherwise and the span cannot start there. Example: "Hi\nthere" has its break at 2, so
        // characters 2 to 8, the break included, are bold.
        stylizedText.setSpan(StyleSpan(Typeface.BOLD),
            if (boldFromLineBreak) indexOf('\n') else 0,
            length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        return stylizedText
    }

    companion object {
        private const val UNUSED_INT = 0
    }
}
