/*
 * Shows the signed-in user's profile: name, e-mail, phone, passenger rating and picture, read from
 * ProfileController, with the editable fields in a bottom sheet below a header. Setup happens in
 * onViewCreated, which wires click listeners, attaches the sheet behavior and fills the views. It
 * then waits for the first layout pass to size the sheet. Taps on the fields replace the fragment
 * container with the matching edit fragment. EventBus subscribers later refresh the insets,
 * picture and rating. The picture shows as a rounded drawable, or the blank placeholder is shown
 * in its place.
 */
package app.ixvarix

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.widget.Toast

import app.address.BaseBindingFragment
import app.model.BitmapHolder
import app.model.InsetEvent
import app.model.PassengerImageError
import app.model.PassengerImageResponse
import app.model.PassengerRatingEvent
import app.model.ShowNavigationFab
import app.model.PassengerImageLoaded
import app.model.ShowMapEvent
import app.presentation.ImageLoader
import app.ui.databinding.UserProfileBinding
import app.ui.helpers.ViewHelpers

import com.ralvirex.premiumapp3.events.EVENT_SET_ACTION_BAR_TITLE
import com.ralvirex.premiumapp3.services.ProfileController
import com.ralvirex.premiumapp3.utils.Utility
import com.caronaapp.rs.R
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.card.MaterialCardView
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory

import java.util.Locale

import androidx.transition.TransitionSet
import androidx.transition.Fade
import androidx.transition.Slide

import org.greenrobot.eventbus.Subscribe

internal class UserProfileFragment : BaseBindingFragment<UserProfileBinding>(),
    View.OnClickListener {

    /**
     * Built from profileFooter in onViewCreated, so it is null before then; the one-shot layout
     * listener writes its peekHeight.
     */
    private var behavior: BottomSheetBehavior<MaterialCardView>? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        // onViewCreated and every handler below read this through getBinding(), so it must be
        // assigned before any of them run.
        binding = UserProfileBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Called directly with null so the header gets its inset padding right away instead of
        // waiting for the next InsetEvent; the handler ignores its argument.
        handleEventInset(null)
        getBinding().firstName.setOnClickListener(this)
        getBinding().lastName.setOnClickListener(this)
        getBinding().email.setOnClickListener(this)
        getBinding().phone.setOnClickListener(this)
        getBinding().password.setOnClickListener(this)
        getBinding().deleteProfile.setOnClickListener(this)
        getBinding().profileInfoImageBlank.setOnClickListener(this)
        getBinding().profileInfoImage.setOnClickListener(this)
        // BottomSheetBehavior.from only accepts a view whose parent is a CoordinatorLayout; with
        // isFitToContents the expanded height is the sheet's content height.
        behavior = BottomSheetBehavior.from(getBinding().profileFooter).also {
            it?.addBottomSheetCallback(bottomSheetCallback)
            it?.isFitToContents = true
        }

        updateProfileDetails()
        // Measured heights are still zero at this point, so the sheet sizing is deferred until the
        // first global layout.
        getBinding().root.viewTreeObserver.addOnGlobalLayoutListener(object :
            ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // Removed first so the code runs once; the requestLayout below would otherwise
                // trigger it again on every pass.
                getBinding().root.viewTreeObserver.removeOnGlobalLayoutListener(this)
                // The footer sheet fills the space below the header, less a small margin
                val headerHeight = getBinding().profileHeader.measuredHeight
                // Example: root 1800 px, header 600 px and dpToPx(15) = 30 px at density 2 give a
                // footer height and peek height of 1170 px.
                val footerHeight =
                    (getBinding().root.measuredHeight - headerHeight - Utility.dpToPx(15)).toInt()
                behavior?.peekHeight = footerHeight
                getBinding().profileFooter.also {
                    // The footer is only ever grown to the peek height, never shrunk; content
                    // taller than that keeps its own measured height.
                    if (it.measuredHeight < footerHeight) {
                        it.layoutParams = it.layoutParams.also {
                            it.height = footerHeight
                        }
                        getBinding().profileFooter.requestLayout()
                    }
                }

            }
        })

        EVENT_SET_ACTION_BAR_TITLE(false)
        ShowMapEvent(false)
    }

    private val bottomSheetCallback: BottomSheetBehavior.BottomSheetCallback =
        object : BottomSheetBehavior.BottomSheetCallback() {
            // Both callbacks construct ShowNavigationFab from the same comparison of the sheet's y
            // against profileFullName's y.
            override fun onStateChanged(view: View, state: Int) {
                // A settled state sets the flag from the sheet's position, as onSlide does.
                ShowNavigationFab(view.y >= getBinding().profileFullName.y)
            }

            // Runs on every frame of a drag, so the flag switches as soon as the sheet's top
            // crosses the full-name view.
            override fun onSlide(view: View, slideOffset: Float) {
                if (view.y < getBinding().profileFullName.y) {
                    ShowNavigationFab(false)
                } else {
                    ShowNavigationFab(true)
                }
            }
        }

    override fun onClick(view: View?) {
        // Clicks arriving after the view is destroyed find binding null and are ignored.
        binding ?: return
        // Views are matched by reference; firstName and phone pass a null argument bundle, the
        // other edit screens an empty Bundle, and each uses its class name as the tag.
        when {
            view == getBinding().firstName -> {
                presentationController.showFragment(
                    R.id.fragmentContainer,
                    ChangeFirstNameFragment(),
                    "ChangeFirstNameFragment",
                    null
                )
            }
            view == getBinding().lastName -> {
                presentationController.showFragment(
                    R.id.fragmentContainer,
                    ChangeLastNameFragment(),
                    "ChangeLastNameFragment",
                    Bundle()
                )
            }
            view == getBinding().email -> {
                presentationController.showFragment(
                    R.id.fragmentContainer,
                    ChangeEmailFragment(),
                    "ChangeEmailFragment",
                    Bundle()
                )
            }
            view == getBinding().phone -> {
                presentationController.showFragment(
                    R.id.fragmentContainer,
                    IxvaRixFragment(),
                    "IxvaRixFragment",
                    null
                )
            }
            view == getBinding().password -> {
                presentationController.showFragment(
                    R.id.fragmentContainer,
                    ChangePasswordFragment(),
                    "ChangePasswordFragment",
                    Bundle()
                )
            }
            view == getBinding().deleteProfile -> {
                Toast.makeText(context, "TODO", Toast.LENGTH_SHORT).show()
            }
            // The placeholder and the loaded picture open the same dialog, so the tap works
            // whether or not a picture exists.
            view == getBinding().profileInfoImageBlank -> {
                presentationController.showProfilePictureDialog(true)
            }
            view == getBinding().profileInfoImage -> {
                presentationController.showProfilePictureDialog(true)
            }
        }
    }

    /**
     * Reads the current ProfileController values synchronously; it runs on view creation and again
     * on each PassengerRatingEvent.
     */
    private fun updateProfileDetails() {
        updateProfileImage()
        getBinding().profileFullName.text = ProfileController.fullName
        getBinding().firstName.text = ProfileController.firstName
        getBinding().lastName.text = ProfileController.lastName
        getBinding().email.text = ProfileController.userName
        getBinding().phone.text = ProfileController.telephone
        val rating = ProfileController.profile.passengerRating
        // Two decimals in the device locale, e.g. a rating of 4.567 shows as "4.57", or "4,57" in
        // a locale with a decimal comma.
        getBinding().rateProfile.text =
            String.format(Locale.getDefault(), "%.2f", rating)
        getBinding().ratingBarProfile.rating = rating
    }

    @Subscribe
    fun handleEventInset(event: InsetEvent?) {
        // The binding check skips events that arrive without a view; if no insets are known,
        // nothing is changed.
        binding?.let {
            presentationController.insets?.apply {
                ViewHelpers.applyPaddingWithInset(
                    this,
                    getBinding().profileHeader, 0, 0, 0
                )
            }
        }
    }

    @Subscribe
    fun handleSendPassengerImageDataResponse(event: PassengerImageResponse?) {
        // Re-runs the cached-or-load logic, so a response with no cached bitmap starts another
        // load.
        updateProfileImage()
    }

    @Subscribe
    fun handleSendPassengerImageDataError(event: PassengerImageError?) {
        // INVISIBLE rather than GONE keeps the container's space, so the header layout does not
        // shift when the placeholder swaps in.
        getBinding().profileInfoImageBlank.visibility = View.VISIBLE
        getBinding().profileInfoImageContainer.visibility = View.INVISIBLE
        presentationController.showMessage(
            R.string.error_profile_image,
            R.string.error_check_and_try_again
        )
    }

    @Subscribe
    fun onBitmapLoaded(event: PassengerImageLoaded?) {
        binding?.let {
            // The bitmap is taken from ImageLoader's cache, not from the event; a null cache falls
            // back to the placeholder.
            ImageLoader.passengerImage?.let { bmp ->
                var drawable = RoundedBitmapDrawableFactory.create(resources, bmp)
                // The dimension resource is in pixels and converted to the float radius the
                // drawable expects.
                drawable.cornerRadius = resources.getDimensionPixelSize(R.dimen.small_corner_radius).toFloat()
                getBinding().profileInfoImage.setImageDrawable(drawable)
                getBinding().profileInfoImageBlank.visibility = View.INVISIBLE
                getBinding().profileInfoImageContainer.visibility = View.VISIBLE
            } ?: run {
                getBinding().profileInfoImageBlank.visibility = View.VISIBLE
                getBinding().profileInfoImageContainer.visibility = View.INVISIBLE
            }
        }
    }

    @Subscribe
    fun handleProfileImage(profileImage: BitmapHolder) {
        // Uses the bitmap carried in the holder directly, bypassing ImageLoader's cache.
        var drawable = RoundedBitmapDrawableFactory.create(resources, profileImage.bitmap)
        drawable.cornerRadius = resources.getDimensionPixelSize(R.dimen.small_corner_radius).toFloat()
        getBinding().profileInfoImage.setImageDrawable(drawable)
        getBinding().profileInfoImageBlank.visibility = View.INVISIBLE
        getBinding().profileInfoImageContainer.visibility = View.VISIBLE
    }

    @Subscribe
    fun handlePassengerRating(event: PassengerRatingEvent?) {
        updateProfileDetails()
    }

    override val fragmentName: String
        get() = "UserProfileFragment"

    /**
     * On entry, profileInfo and ratingLayout slide in from the top while the footer fades in. Both
     * start 350 ms after the transition begins and end at 700 ms, decelerating. Reentry reuses the
     * same set.
     */
    override fun setupTransitions() {
        enterTransition = TransitionSet().also { transitionSet ->
            var slide = Slide(Gravity.TOP)
            slide.addTarget(R.id.profileInfo)
            slide.addTarget(R.id.ratingLayout)
            slide.startDelay = 350
            slide.duration = 350
            slide.interpolator = DecelerateInterpolator()
            transitionSet.addTransition(slide)
            var fade = Fade()
            fade.addTarget(R.id.profileFooter)
            fade.startDelay = 350
            fade.duration = 350
            fade.interpolator = DecelerateInterpolator()
            transitionSet.addTransition(fade)
        }
        reenterTransition = enterTransition
        // Exit and return run the same targets with no delay, 350 ms and accelerating, so the
        // screen leaves faster than it arrives.
        exitTransition = TransitionSet().also { transitionSet ->
            var slide = Slide(Gravity.TOP)
            slide.addTarget(R.id.profileInfo)
            slide.addTarget(R.id.ratingLayout)
            slide.duration = 350
            slide.interpolator = AccelerateInterpolator()
            transitionSet.addTransition(slide)
            var fade = Fade()
            fade.addTarget(R.id.profileFooter)
            fade.duration = 350
            fade.interpolator = AccelerateInterpolator()
            transitionSet.addTransition(fade)
        }
        returnTransition = exitTransition
    }

    private fun updateProfileImage() {
        // A logged-out user always gets the placeholder without touching ImageLoader.
        if (ProfileController.isLoggedIn) {
            ImageLoader.passengerImage?.let { bmp ->
                var drawable = RoundedBitmapDrawableFactory.create(resources, bmp)
                drawable.cornerRadius = resources.getDimensionPixelSize(R.dimen.small_corner_radius).toFloat()
                getBinding().profileInfoImage.setImageDrawable(drawable)
                getBinding().profileInfoImageBlank.visibility = View.INVISIBLE
                getBinding().profileInfoImageContainer.visibility = View.VISIBLE
            } ?: run { ImageLoader.loadPassengerImage() }
        } else {
            getBinding().profileInfoImageBlank.visibility = View.VISIBLE
            getBinding().profileInfoImageContainer.visibility = View.INVISIBLE
        }
    }
}
