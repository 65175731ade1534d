/*
 * Lets the user choose an address by moving a map under a fixed pin, either for a booking stage
 * (pickup, two stops, destination) or, when no stage is passed, for a favourite. onViewCreated
 * picks the starting address from saved state or from the booking controller, sets the stage's
 * texts and centres the map on that address or a default position. TripPoints events report map
 * motion: while the map moves, the address is cleared and the pin loops its lift animation. When
 * motion stops, the pin settles, AddressRequest events are resolved through AddressController, and
 * a matching AddressStage event fills the address. refreshView rebuilds the card from mapMoving
 * and selectedAddress; confirm or the keyboard's Done action stores any edited text and leaves
 * through finishWithAddress.
 */
package app.address

import android.animation.Animator
import android.animation.ValueAnimator
import android.os.Bundle
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import androidx.transition.Fade
import androidx.transition.Slide
import androidx.transition.TransitionSet
import app.events.AnimatorListenerAdapter
import app.model.AddressStage
import app.model.InsetEvent
import app.model.ShowNavigationFab
import app.model.IntRect
import app.model.AddressRequest
import app.model.LocationChanged
import app.model.MapViewState
import app.model.ShowMapEvent
import app.model.TripPoints
import app.ui.databinding.LocationPickerBinding
import app.utils.IconTextUtils
import app.utils.LocationUtils
import com.airbnb.lottie.LottieProperty
import com.airbnb.lottie.model.KeyPath
import com.ralvirex.premiumapp3.events.EVENT_SET_ACTION_BAR_TITLE
import com.ralvirex.premiumapp3.feeddata.AppAddress
import com.ralvirex.premiumapp3.feeddata.BookingContent
import com.ralvirex.premiumapp3.services.AddressController
import com.ralvirex.premiumapp3.services.LocationController
import com.ralvirex.premiumapp3.services.PermissionsController
import com.ralvirex.premiumapp3.services.SettingsController
import com.ralvirex.premiumapp3.ui.fragments.MapViewFragment
import com.ralvirex.premiumapp3.utils.RalvirexIcons
import com.ralvirex.premiumapp3.utils.Utility
import com.caronaapp.rs.R
import com.google.android.gms.maps.model.LatLng
import org.greenrobot.eventbus.Subscribe
import java.util.regex.Pattern

class LocationPickerFragment : BaseBindingFragment<LocationPickerBinding>(), ViewTreeObserver.OnGlobalLayoutListener, View.OnClickListener, TextView.OnEditorActionListener {
    override val fragmentName: String
        get() = "LocationPickerFragment"

    /**
     * Null means favourite mode. It decides the title and button texts, which booking address the
     * screen starts from, whether addressText or addressLines is shown and compared, and whether
     * finishing navigates at all.
     */
    private var stage: BookingContent.StageType? = null
    /**
     * Mirrors the latest TripPoints.isMoving. While true, found addresses are ignored, the address
     * is cleared and confirm is disabled.
     */
    private var mapMoving: Boolean = false
    /**
     * Null while a lookup is pending. LocationController.noAddress marks a lookup that found
     * nothing and is compared by identity, so it is treated apart from both null and a real
     * address.
     */
    private var selectedAddress: AppAddress? = null
    /**
     * Start position set in onViewCreated and consumed by the first onResume that has no address;
     * it is then nulled, so later resumes use LocationController.lastLatLng.
     */
    private var pendingLatLng: LatLng? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return LocationPickerBinding.inflate(inflater, container, false).also { this.binding = it }.root
    }

    /**
     * Enter and reenter share one set, and exit and return share another. The card and background
     * slide at the top, the confirm button slides at the bottom and the pin fades, all over 350
     * ms; entering decelerates and leaving accelerates.
     */
    override fun setupTransitions() {
        val enterTransitionSet = TransitionSet()
        enterTransitionSet.addTransition(Slide(Gravity.TOP).apply {
            addTarget(R.id.pickAddressCard)
            addTarget(R.id.backgroundLayout)
            duration = 350
            interpolator = DecelerateInterpolator()
        })
        enterTransitionSet.addTransition(Slide(Gravity.BOTTOM).apply {
            addTarget(R.id.locationPickerConfirm)
            duration = 350
            interpolator = DecelerateInterpolator()
        })
        enterTransitionSet.addTransition(Fade().apply {
            addTarget(R.id.pickupLocation)
            duration = 350
            interpolator = AccelerateInterpolator(2f)
        })
        setEnterTransition(enterTransitionSet)
        setReenterTransition(enterTransitionSet)

        val exitTransitionSet = TransitionSet()
        exitTransitionSet.addTransition(Slide(Gravity.TOP).apply {
            addTarget(R.id.pickAddressCard)
            addTarget(R.id.backgroundLayout)
            duration = 350
            interpolator = AccelerateInterpolator()
        })
        exitTransitionSet.addTransition(Fade().apply {
            addTarget(R.id.pickupLocation)
            duration = 350
            interpolator = AccelerateInterpolator()
        })
        exitTransitionSet.addTransition(Slide(Gravity.BOTTOM).apply {
            addTarget(R.id.locationPickerConfirm)
            duration = 350
            interpolator = AccelerateInterpolator()
        })
        setExitTransition(exitTransitionSet)
        setReturnTransition(exitTransitionSet)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val args = argumentsOrCreate
        // Saved state takes priority, so a recreated screen keeps the address the user had reached
        // instead of reloading the booking's stored one.
        stage = args.getSerializable("PARAM_STAGE") as BookingContent.StageType?
        selectedAddress = when {
            savedInstanceState != null -> {
                savedInstanceState.getSerializable("ADDRESS") as AppAddress?
            }
            stage != null -> when (stage!!) {
                BookingContent.StageType.PICKUP -> bookingController.pickupAddress
                BookingContent.StageType.VIA_1 -> bookingController.firstViaAddress
                BookingContent.StageType.VIA_2 -> bookingController.secondViaAddress
                BookingContent.StageType.DROP_OFF -> bookingController.destinationAddress
            }
            else -> null
        }
        // Applies the current insets at once rather than waiting for the next InsetEvent; the
        // handler does not read its argument.
        handleEventInset(null)
        binding!!.myLocationIcon.setOnClickListener(this)
        when (stage) {
            BookingContent.StageType.PICKUP -> {
                binding!!.title.setText(R.string.pickup_title)
                binding!!.locationPickerConfirmTxt.setText(R.string.confim_pickup)
            }
            BookingContent.StageType.VIA_1 -> {
                binding!!.title.setText(R.string.via_title)
                binding!!.locationPickerConfirmTxt.setText(R.string.confirm_stop)
            }
            BookingContent.StageType.VIA_2 -> {
                binding!!.title.setText(R.string.via_title)
                binding!!.locationPickerConfirmTxt.setText(R.string.confirm_stop)
            }
            BookingContent.StageType.DROP_OFF -> {
                binding!!.title.setText(R.string.dropoff_title)
                binding!!.locationPickerConfirmTxt.setText(R.string.confirm_destination)
            }
            null -> {
                binding!!.title.setText(R.string.favourite_title)
                binding!!.locationPickerConfirmTxt.setText(R.string.confirm_favourite)
            }
        }
        binding!!.myLocationIcon.text = IconTextUtils.getIconText(RalvirexIcons.Icon.aci_current_location)
        binding!!.locationPickerConfirm.setCardBackgroundColor(SettingsController.createButtonColorStateList())
        binding!!.locationPickerConfirm.isSelected = true
        binding!!.locationPickerConfirm.setOnClickListener(this)
        binding!!.editBtn.text = IconTextUtils.getIconText(RalvirexIcons.Icon.aci_pencil)
        binding!!.editBtn.textSize = 20F
        if (SettingsController.isAddressEditAllowed()) {
            binding!!.editAddress.setOnEditorActionListener(this)
            binding!!.editBtn.visibility = View.VISIBLE
            binding!!.editBtn.setOnClickListener(this)
        } else {
            binding!!.editAddress.setOnEditorActionListener(null)
            binding!!.editBtn.visibility = View.GONE
            binding!!.editBtn.setOnClickListener(null)
        }
        // Removed again in onDestroyView, so the listener lives only as long as this view.
        binding!!.root.viewTreeObserver.addOnGlobalLayoutListener(this)
        MapViewState(MapViewFragment.STATE.SET_ADDRESS)
        // Switches off location tracking and following so that the camera stays where this screen
        // places it.
        AddressController.trackLocation = false
        LocationController.followingLocation = false
        // An empty or missing address falls back to LocationController.defaultLatLng().
        val latLng = if (!LocationUtils.isEmptyAddress(selectedAddress)) {
            selectedAddress!!.latLng
        } else {
            LocationController.defaultLatLng()
        }
        pendingLatLng = latLng
        LocationChanged(latLng, false)
        EVENT_SET_ACTION_BAR_TITLE(false)
        ShowMapEvent(true)
        ShowNavigationFab(true)
    }

    override fun onResume() {
        super.onResume()
        // Only one branch runs: a known address is re-sent for this stage, otherwise the pending
        // start position is requested once, otherwise the last known position is requested.
        if (selectedAddress != null) {
            AddressStage(selectedAddress!!, stage)
        } else if (pendingLatLng != null) {
            AddressRequest(pendingLatLng!!, false)
            pendingLatLng = null
        } else {
            AddressRequest(LocationController.lastLatLng, false)
        }
        // Plays the pin's full 0..132 frame run once, with no repeat, as the resting state.
        binding!!.currentLocationGraphic.repeatCount = 0
        binding!!.currentLocationGraphic.setMinAndMaxFrame(0, 132)
        binding!!.currentLocationGraphic.playAnimation()
        applyMarkerColors()
        refreshView()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Stored before super so it is part of the saved bundle that onViewCreated reads back.
        outState.putSerializable("ADDRESS", selectedAddress)
        super.onSaveInstanceState(outState)
    }

    override fun onDestroyView() {
        binding!!.root.viewTreeObserver.removeOnGlobalLayoutListener(this)
        super.onDestroyView()
    }

    // Back closes the address editor first, otherwise leaves the screen.
    override fun navigateBack() {
        // Does nothing while the fragment is not visible.
        if (isVisible) {
            if (binding!!.editAddress.visibility == View.GONE) {
                presentationController.goBack()
            } else {
                showAddressView()
            }
        }
    }

    /**
     * Recolours two Lottie layers (stroke and fill) to the primary colour; it is called again
     * after each new pin playback is set up.
     */
    private fun applyMarkerColors() {
        val marker = binding!!.currentLocationGraphic
        marker.addValueCallback(KeyPath("Shape Layer 2", "**"), LottieProperty.STROKE_COLOR) { SettingsController.primaryColour }
        marker.addValueCallback(KeyPath("Shape Layer 5", "**"), LottieProperty.COLOR) { SettingsController.primaryColour }
    }

    /**
     * In favourite mode this only selects the address. With a stage it unwinds to an open
     * AddAddressFragment first, then to UpdateAddressFragment, then to the root once both pickup
     * and destination are set, otherwise one step back.
     */
    private fun finishWithAddress() {
        AddressController.selectAddress(selectedAddress, stage)
        if (stage != null) {
            val addAddressFragment = presentationController.fragmentManager().findFragmentByTag("AddAddressFragment")
            if (addAddressFragment != null) {
                presentationController.popBackStackTo("AddAddressFragment", 1)
            } else {
                val updateFragment = presentationController.fragmentManager().findFragmentByTag("UpdateAddressFragment")
                if (updateFragment != null) {
                    presentationController.popBackStackTo("UpdateAddressFragment", 1)
                } else if (bookingController.hasPickupAndDestination()) {
                    presentationController.popToRoot()
                } else {
                    presentationController.goBack()
                }
            }
        }
    }

    /**
     * Accepts a result only when this screen is resumed, the result is for this stage and the map
     * is still, so results for another stage or from before a drag are dropped.
     */
    @Subscribe
    fun handleAddressFound(addressFound: AddressStage) {
        if (isResumed && addressFound.stageType == stage && !mapMoving) {
            selectedAddress = addressFound.address
            refreshView()
        }
    }

    @Subscribe
    fun handleEventInset(event: InsetEvent?) {
        if (binding != null && presentationController.insets != null) {
            val backParams = binding!!.backgroundView.layoutParams
            // The strip is the top inset plus 61 dp; for example, a 48 px inset on a 2x screen
            // gives 48 + 122 = 170 px.
            backParams.height = (presentationController.insets.systemWindowInsetTop + Utility.dpToPx(61)).toInt()
            binding!!.backgroundView.layoutParams = backParams
            binding!!.locationScreen.setPadding(0, presentationController.insets.systemWindowInsetTop, 0, 0)
        }
    }

    override fun onClick(v: View?) {
        if (binding != null) {
            // My-location button: closes the editor, turns following on so refreshView hides this
            // button, recentres on the device position and requests its address.
            if (v == binding!!.myLocationIcon) {
                showAddressView()
                AddressController.trackLocation = false
                LocationController.followingLocation = true
                val currentLatLng = LocationController.currentLatLng()
                LocationChanged(currentLatLng)
                AddressRequest(currentLatLng, false)
            } else if (v == binding!!.locationPickerConfirm) {
                // Same guard as the Done key: the map must be still and the address must be real,
                // so a pending or failed lookup cannot be confirmed.
                if (!mapMoving && selectedAddress != null && selectedAddress !== LocationController.noAddress) {
                    if (SettingsController.isAddressEditAllowed()) {
                        saveEditedAddress(binding!!.editAddress)
                    }
                    finishWithAddress()
                }
            } else if (v == binding!!.editBtn) {
                // Edit button toggles: when the editor is hidden it opens it, otherwise it closes
                // it through showAddressView.
                if (binding!!.editAddress.visibility == View.GONE) {
                    LocationController.followingLocation = false
                    AddressController.trackLocation = false
                    if (PermissionsController.hasPermissions(PermissionsController.Modules.Location)) {
                        binding!!.myLocation.show()
                    }
                    binding!!.txtAddress.visibility = View.GONE
                    binding!!.editBtn.text = IconTextUtils.getIconText(RalvirexIcons.Icon.aci_close)
                    binding!!.editBtn.textSize = 16F
                    binding!!.editAddress.visibility = View.VISIBLE
                    val address = binding!!.editAddress.text.toString()
                    val containsDigits = address.any { it.isDigit() }
                    if (containsDigits) {
                        // Preselect the house number so it can be typed over
                        var selectionStart = 0
                        var selectionEnd = 0
                        // Group 1 matches a leading house number, so "12a Main Street" selects
                        // 0..3. Group 2 matches a trailing number after a space or '#', so "Main
                        // Street 12" selects 12..14. Text with a comma after the number matches
                        // neither, which leaves the cursor at 0.
                        val matcher = Pattern.compile("^([0-9]+[a-zA-Z]?(?:-[0-9]+[a-zA-Z]?)?) [^,0-9]+\$|^[^,]+[ #]([0-9]+[a-zA-Z]*?[0-9]*(?:-[0-9]+[a-zA-Z]?[0-9]*)?)\$").matcher(address)
                        if (matcher.find()) {
                            // Matcher.start returns -1 for a group that did not take part, which
                            // is how the matching alternative is told apart.
                            if (matcher.start(1) >= 0) {
                                selectionStart = matcher.start(1)
                                selectionEnd = matcher.end(1)
                            } else if (matcher.start(2) >= 0) {
                                selectionStart = matcher.start(2)
                                selectionEnd = matcher.end(2)
                            }
                        }
                        binding!!.editAddress.setSelection(selectionStart, selectionEnd)
                    } else if (!binding!!.editAddress.text.toString().startsWith(" ")) {
                        binding!!.editAddress.setText(" " + binding!!.editAddress.text.toString())
                    }
                    Utility.showKeyboard(binding!!.editAddress)
                } else {
                    showAddressView()
                }
            }
        }
    }

    /**
     * Returns to read-only mode: shows the address text, swaps the icon back to the pencil and
     * hides the editor and keyboard.
     */
    private fun showAddressView() {
        binding!!.txtAddress.visibility = View.VISIBLE
        binding!!.editBtn.text = IconTextUtils.getIconText(RalvirexIcons.Icon.aci_pencil)
        binding!!.editBtn.textSize = 20F
        binding!!.editAddress.visibility = View.GONE
        Utility.hideKeyboard(binding!!.editAddress)
    }

    /**
     * Text is trimmed of control characters and spaces. editedAddressLines is set only when the
     * result is non-empty and differs from the text this mode shows, so an unchanged field leaves
     * the address as it was. The method requires a non-null selectedAddress, which both callers
     * check first.
     */
    fun saveEditedAddress(editText: TextView) {
        val addressText = editText.text.toString().trim { it <= ' '}
        if (stage != null) {
            if (addressText.isNotEmpty() && addressText != selectedAddress!!.addressText) {
                selectedAddress!!.editedAddressLines = addressText
            }
        } else {
            if (addressText.isNotEmpty() && addressText != selectedAddress!!.addressLines) {
                selectedAddress!!.editedAddressLines = addressText
            }
        }
    }

    override fun onEditorAction(v: TextView, actionId: Int, event: KeyEvent?): Boolean {
        if (actionId == EditorInfo.IME_ACTION_DONE && !mapMoving && selectedAddress != null && selectedAddress !== LocationController.noAddress) {
            saveEditedAddress(v)
            finishWithAddress()
        }
        // Returns false even after finishing, so the editor's default Done handling still runs.
        return false
    }

    @Subscribe
    fun handleMapMoving(event: TripPoints) {
        // Keeping the previous value lets the pin animation start only on a still-to-moving change
        // and settle only on a moving-to-still change; repeated events of the same kind only
        // cancel geocoding and clear the address.
        val wasMoving = mapMoving
        mapMoving = event.isMoving
        if (mapMoving) {
            AddressController.cancelReverseGeocode()
            selectedAddress = null
            if (!wasMoving) {
                val frame = binding!!.currentLocationGraphic.frame
                // The loop resumes from the current frame if it lies inside 0..115; otherwise it
                // restarts at 0.
                val currentFrame = if (frame <= 115) frame else 0
                binding!!.currentLocationGraphic.repeatCount = ValueAnimator.INFINITE
                binding!!.currentLocationGraphic.setMinAndMaxFrame(currentFrame, 115)
                binding!!.currentLocationGraphic.playAnimation()
                applyMarkerColors()
                binding!!.currentLocationGraphic.resumeAnimation()
                // Removing old listeners first keeps just one listener attached across repeated
                // motion cycles.
                binding!!.currentLocationGraphic.removeAllAnimatorListeners()
                binding!!.currentLocationGraphic.addAnimatorListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationRepeat(animation: Animator) {
                        // After the first pass, loops skip the opening 25 frames and repeat
                        // 25..115.
                        binding!!.currentLocationGraphic.setMinAndMaxFrame(25, 115)
                    }
                })
            }
        } else if (wasMoving) {
            val currentFrame = binding!!.currentLocationGraphic.frame
            // Position within the lift loop, mapped onto the settle frames 120..129
            val settleProgress = when {
                currentFrame < 30 -> 0F
                currentFrame < 60 -> (currentFrame - 30).toFloat() / 30F
                currentFrame < 80 -> 1F
                else -> 1f - (currentFrame - 80).toFloat() / 35F
            }
            binding!!.currentLocationGraphic.repeatCount = 0
            // Plays once from the settle frame to 132. The end listener then restores the minimum
            // frame to 0 and rewinds, so the next onResume or lift starts from frame 0.
            binding!!.currentLocationGraphic.setMinAndMaxFrame(25, 132)
            binding!!.currentLocationGraphic.frame = 120 + (settleProgress * 9).toInt()
            binding!!.currentLocationGraphic.resumeAnimation()
            binding!!.currentLocationGraphic.removeAllAnimatorListeners()
            binding!!.currentLocationGraphic.addAnimatorListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    binding!!.currentLocationGraphic.setMinFrame(0)
                    binding!!.currentLocationGraphic.frame = 0
                }
            })
        }
        refreshView()
    }

    @Subscribe
    fun handleRequestAddress(requestAddress: AddressRequest) {
        // Requests are ignored unless resumed, so a screen in the back stack does not start
        // lookups.
        if (isResumed) {
            AddressController.resolveLocation(requestAddress.position, stage, requestAddress.isGps)
        }
    }

    /**
     * Places the pin halfway down the top area, less half the bottom area's height. For example, a
     * background of 400 px and a pin area of 150 px gives 200 - 75 = 125 px.
     */
    override fun onGlobalLayout() {
        if (binding != null && isVisible) {
            val insets = presentationController.insets?.systemWindowInsetTop ?: 0
            val backgroundHeight = (Utility.dpToPx(61) + binding!!.pickAddressCard.height + insets).toInt()
            val pinHeight = (Utility.dpToPx(10) + binding!!.locationPickerConfirm.height).toInt()
            IntRect(0, backgroundHeight, 0, pinHeight)
            val pinY = backgroundHeight / 2 - pinHeight / 2
            binding!!.currentLocationGraphic.translationY = pinY.toFloat()
        }
    }

    private fun refreshView() {
        if (isResumed) {
            // The my-location button is shown only when the camera is not already following the
            // device and location permission is granted.
            if (!LocationController.followingLocation && PermissionsController.hasPermissions(PermissionsController.Modules.Location)) {
                binding!!.myLocation.show()
            } else {
                binding!!.myLocation.hide()
            }
            // Any motion closes the editor, so text typed for the old position cannot be saved
            // onto a new address.
            if (mapMoving) {
                showAddressView()
            }
            if (selectedAddress != null && !mapMoving) {
                // Favourites cannot be edited; INVISIBLE keeps the button's space in the layout,
                // unlike GONE.
                binding!!.editBtn.visibility = if (SettingsController.isAddressEditAllowed() && !selectedAddress!!.isFavourite) View.VISIBLE else View.INVISIBLE
                binding!!.loadingProgressBar.visibility = View.GONE
                // A failed lookup puts the error text in both the label and the editor; the later
                // branches leave that text alone.
                if (selectedAddress == LocationController.noAddress) {
                    binding!!.txtAddress.setText(R.string.error_no_address_found)
                    binding!!.editAddress.setText(R.string.error_no_address_found)
                }
            } else {
                if (SettingsController.isAddressEditAllowed()) {
                    binding!!.editBtn.visibility = View.INVISIBLE
                }
                binding!!.loadingProgressBar.visibility = View.VISIBLE
            }
            if (selectedAddress != null && selectedAddress !== LocationController.noAddress && !mapMoving) {
                if (stage != null) {
                    binding!!.txtAddress.text = selectedAddress!!.addressText
                    binding!!.editAddress.setText(selectedAddress!!.addressText)
                } else {
                    binding!!.txtAddress.text = selectedAddress!!.addressLines
                    binding!!.editAddress.setText(selectedAddress!!.addressLines)
                }
            } else if (selectedAddress !== LocationController.noAddress) {
                binding!!.txtAddress.text = ""
                binding!!.editAddress.setText("")
            }
            // Uses the same conditions as the confirm click and the Done key.
            binding!!.locationPickerConfirm.isEnabled = !mapMoving && selectedAddress != LocationController.noAddress && selectedAddress != null
        }
    }
}
