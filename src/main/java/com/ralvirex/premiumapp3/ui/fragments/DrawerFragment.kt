/*
 * Builds and keeps up to date the side navigation drawer: a header with the signed-in passenger's
 * name and rounded profile picture, an optional header background image, a menu list and footer
 * actions. onCreateView inflates the layout and wires each required view into a DrawerBinding.
 * onViewCreated then attaches a DrawerMenuAdapter to the list, and refreshContent fills everything
 * from ProfileController, SettingsController and ImageLoader's cached bitmaps. The fragment turns
 * on event bus delivery, so later login, register, profile, rating, load and image events either
 * re-run refreshContent or update only the picture or the background. Each click goes through
 * onClick, which maps the tapped view to a screen or action on presentationController.
 */
package com.ralvirex.premiumapp3.ui.fragments

import android.graphics.Typeface
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.ralvirex.premiumapp3.events.EVENT_LOGIN_RESPONSE
import com.ralvirex.premiumapp3.feed.FirebaseFetchToken
import com.ralvirex.premiumapp3.services.ProfileController
import com.ralvirex.premiumapp3.services.SettingsController
import com.ralvirex.premiumapp3.utils.RalvirexIcons
import com.ralvirex.premiumapp3.utils.DrawerManager
import com.ralvirex.premiumapp3.utils.Utility
import com.caronaapp.rs.R
import com.google.android.material.card.MaterialCardView
import com.mikepenz.iconics.view.IconicsTextView
import com.squareup.picasso.Picasso

import app.address.AboutFragment
import app.address.BaseBindingFragment
import app.address.MinimumRequirementsFragment
import app.ixvarix.UserProfileFragment
import app.ui.bookingadapters.DrawerMenuAdapter
import app.events.DrawerCloseTask
import app.ui.databinding.DrawerBinding
import app.model.BitmapHolder
import app.model.RegisterHolder
import app.model.InsetEvent
import app.model.PassengerImageError
import app.client.core.events.EVENT_LOAD_FINISHED
import app.model.PassengerImageResponse
import app.model.SaveProfileResponse
import app.model.BackgroundBitmapLoaded
import app.model.PassengerRatingEvent
import app.model.PassengerImageLoaded
import app.presentation.ImageLoader
import app.ui.helpers.ViewHelpers

import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory

import org.greenrobot.eventbus.Subscribe

/**
 * The fragment is the single click listener for all header and footer views, so onClick tells them
 * apart by comparing against the binding's views.
 */
class DrawerFragment : BaseBindingFragment<DrawerBinding>(), View.OnClickListener {
    /**
     * Null until onViewCreated builds it; refreshContent dereferences it with !!, so the adapter
     * has to exist whenever binding is set and the user is logged in.
     */
    var drawerAdapter: DrawerMenuAdapter? = null

    override fun setupTransitions() {
        // Not used
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Set before calling super.onCreate so the base class already sees the flag when its own
        // onCreate runs.
        super.useEventBus = true
        super.onCreate(savedInstanceState)
    }

    override val fragmentName: String get() = "DrawerFragment"

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflated with attachToRoot false, because the fragment machinery adds the returned root
        // view itself.
        val view = inflater.inflate(R.layout.navigation_drawer, container, false)

        // Looks up a view of the layout, failing with its resource name when it is absent
        fun <T : View> findRequiredView(id: Int): T =
            view.findViewById<T>(id)
                ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))

        // The binding is assembled by hand, so the layout's root must be a RelativeLayout for the
        // cast to succeed. Any id missing from the layout aborts inflation with that id's resource
        // name.
        val drawerBinding = DrawerBinding(
            view as RelativeLayout,
            findRequiredView<TextView>(R.id.aboutCompany),
            findRequiredView<LinearLayout>(R.id.aboutCompanyLayout),
            findRequiredView<TextView>(R.id.appVersion),
            findRequiredView<LinearLayout>(R.id.btnBar),
            findRequiredView<IconicsTextView>(R.id.btnCallUs),
            findRequiredView<TextView>(R.id.btnSignOut),
            findRequiredView<MaterialCardView>(R.id.drawerCard),
            findRequiredView<View>(R.id.drawerShadow),
            findRequiredView<ImageView>(R.id.headerBackground),
            findRequiredView<ImageView>(R.id.igoIcon),
            findRequiredView<RecyclerView>(R.id.leftDrawer),
            findRequiredView<TextView>(R.id.minimumRequirements),
            findRequiredView<LinearLayout>(R.id.nameBar),
            findRequiredView<View>(R.id.nameBarGradient),
            findRequiredView<ConstraintLayout>(R.id.navigationBackground),
            findRequiredView<TextView>(R.id.userFirstName),
            findRequiredView<ConstraintLayout>(R.id.userInfo),
            findRequiredView<ImageView>(R.id.userInfoImage),
            findRequiredView<ImageView>(R.id.userInfoImageBlank),
            findRequiredView<MaterialCardView>(R.id.userInfoImageContainer),
            findRequiredView<TextView>(R.id.viewProfile)
        )
        // Stored in the base class field that the handlers below check for null before touching
        // views.
        binding = drawerBinding
        return drawerBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Applies the top inset straight away instead of waiting for the next InsetEvent; null is
        // passed because the handler never reads its argument.
        handleEventInset(null)

        // The adapter owns the menu item list that refreshContent later clears and refills;
        // over-scroll effects are turned off for the list.
        drawerAdapter = DrawerMenuAdapter(requireContext(), presentationController)
        binding!!.leftDrawer.layoutManager = LinearLayoutManager(context)
        binding!!.leftDrawer.overScrollMode = View.OVER_SCROLL_NEVER
        binding!!.leftDrawer.adapter = drawerAdapter

        // This is the first fill of the drawer, done once the adapter exists.
        refreshContent()
    }

    override fun onStart() {
        super.onStart()
        // Refreshing again on every start picks up profile or settings changes made while the
        // fragment was stopped.
        refreshContent()
    }

    /**
     * Ignores the event payload and reads ImageLoader.passengerImage instead; an empty cache swaps
     * the framed picture for the blank placeholder. Unlike loadProfileImage, it does not call
     * ImageLoader.loadPassengerImage.
     */
    @Subscribe
    fun onProfileBitmapLoaded(eventBitmapLoaded: PassengerImageLoaded?) {
        if (binding != null) {
            val bitmap = ImageLoader.passengerImage
            if (bitmap != null) {
                val drawable = RoundedBitmapDrawableFactory.create(resources, bitmap)
                // The radius comes from a dimension resource in whole pixels, converted to the
                // float the drawable takes.
                drawable.cornerRadius = resources.getDimensionPixelSize(R.dimen.small_corner_radius).toFloat()
                binding!!.userInfoImage.setImageDrawable(drawable)
                binding!!.userInfoImageBlank.visibility = View.INVISIBLE
                binding!!.userInfoImageContainer.visibility = View.VISIBLE
            } else {
                binding!!.userInfoImageBlank.visibility = View.VISIBLE
                binding!!.userInfoImageContainer.visibility = View.INVISIBLE
            }
        }
    }

    /**
     * Shows the cached fallback image and its gradient behind the header, or hides both with GONE
     * so they take no space.
     */
    @Subscribe
    fun onBackgroundBitmapLoaded(eventBitmapLoaded: BackgroundBitmapLoaded) {
        if (binding != null) {
            val bitmap = ImageLoader.fallbackImage
            if (bitmap != null) {
                binding!!.headerBackground.setImageBitmap(bitmap)
                binding!!.headerBackground.visibility = View.VISIBLE
                binding!!.nameBarGradient.visibility = View.VISIBLE
            } else {
                binding!!.headerBackground.visibility = View.GONE
                binding!!.nameBarGradient.visibility = View.GONE
            }
        }
    }

    @Subscribe
    fun onLoadFinished(eventLoadFinished: EVENT_LOAD_FINISHED) {
        refreshContent()
    }

    /**
     * Rebuilds the header, menu and footer from current controller state and can be called any
     * number of times. When logged out, it only resets the picture and leaves everything else as
     * the last logged-in refresh set it.
     */
    fun refreshContent() {
        // Events can arrive while no view exists; there is nothing to refresh then.
        if (binding == null) return
        val loggedIn = ProfileController.isLoggedIn
        if (loggedIn) {
            loadProfileImage()

            var name = ProfileController.firstName
            val lastName = ProfileController.lastName
            if (name.isEmpty()) {
                name = ""
            }
            // Joins first and last name with one space only when both are present: first "A" and
            // last "B" give "A B", an empty first name with last "B" gives "B", and an empty last
            // name leaves the first name on its own.
            var nameLabel = if (lastName.isNotEmpty()) ViewHelpers.newBuilderWithText(name).append(if (name.isNotEmpty()) " $lastName" else lastName).toString() else name
            binding!!.userFirstName.text = nameLabel
            ViewHelpers.setIconText(RalvirexIcons.Icon.aci_phone, RalvirexIcons.Icon.aci_phone, binding!!.btnCallUs)

            binding!!.userInfoImageBlank.setOnClickListener(this)
            binding!!.userInfoImage.setOnClickListener(this)
            binding!!.aboutCompanyLayout.setOnClickListener(this)
            binding!!.aboutCompany.text = getString(R.string.about, getString(R.string.premium_app_name))

            if (SettingsController.isNationalApp()) {
                binding!!.igoIcon.visibility = View.VISIBLE
            } else {
                binding!!.igoIcon.visibility = View.GONE
            }

            val info = getString(R.string.version)
            // Only the label from R.string.version is bold, because the span runs from 0 to
            // info.length. With a 7-character label, characters 0 to 6 are bold while the space
            // and the number stay regular.
            val versionText = SpannableString(ViewHelpers.concatThree(info, " ", "33.3.16.508"))
            versionText.setSpan(StyleSpan(Typeface.BOLD), 0, info.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            binding!!.appVersion.text = versionText

            // The adapter's own list is cleared and refilled in place, so repeated refreshes never
            // duplicate entries.
            var menuItems = drawerAdapter!!.menuItems
            menuItems.clear()
            val defaultItems = drawerAdapter!!.context.resources.getStringArray(R.array.side_menu_items)
            // With five array entries and onboarding off, index 3 is skipped, four items are
            // added, and the entry at index 4 shows as the fourth row.
            for (i in defaultItems.indices) {
                // The entry at index 3 is only listed when driver onboarding is enabled and has a URL
                if (i == 3) {
                    val settings = SettingsController.settings
                    if (!(settings.translatedSettings.driverOnboardingEnabled && !Utility.isNullOrEmpty(settings.translatedSettings.driverOnboardingURL))) {
                        continue
                    }
                }
                menuItems.add(defaultItems[i])
            }
            // Redraws every row, since the whole list may have changed.
            drawerAdapter!!.notifyDataSetChanged()
            binding!!.userInfoImageContainer.setOnClickListener(this)
            binding!!.nameBar.setOnClickListener(this)
            binding!!.btnSignOut.setOnClickListener(this)
            binding!!.btnCallUs.setOnClickListener(this)
            binding!!.minimumRequirements.setOnClickListener(this)

            val settings = SettingsController.settings
            // When the background is enabled but not yet cached and a URL is set, a Picasso
            // download starts and this method shows nothing itself on that path.
            if (settings.translatedSettings.isDrawerBackgroundImageEnabled) {
                val fallbackImage = ImageLoader.fallbackImage
                if (fallbackImage != null) {
                    binding!!.headerBackground.setImageBitmap(fallbackImage)
                    binding!!.headerBackground.visibility = View.VISIBLE
                    binding!!.nameBarGradient.visibility = View.VISIBLE
                } else {
                    val fallbackImageUrl = settings.translatedSettings.drawerBackgroundImage
                    if (fallbackImageUrl != null && fallbackImageUrl.isNotEmpty()) {
                        val target = ImageLoader.FallbackImageTarget()
                        // Picasso holds targets only weakly, so adding the target to
                        // ImageLoader.pendingTargets keeps it reachable until the load completes.
                        ImageLoader.pendingTargets.add(target)
                        Picasso.get().load(fallbackImageUrl).into(target)
                    }
                }
            } else {
                binding!!.headerBackground.visibility = View.GONE
                binding!!.nameBarGradient.visibility = View.GONE
            }
        } else {
            // Logged out: only the picture placeholder is reset, while the name, menu and
            // listeners keep their previous state.
            binding!!.userInfoImageBlank.visibility = View.VISIBLE
            binding!!.userInfoImageContainer.visibility = View.INVISIBLE
        }
    }

    /**
     * Shows the cached picture if there is one; otherwise it asks ImageLoader to fetch it and
     * leaves the views unchanged. It uses binding!! without its own check, so callers must ensure
     * a view exists.
     */
    fun loadProfileImage() {
        if (ProfileController.isLoggedIn) {
            val bitmap = ImageLoader.passengerImage
            if (bitmap != null) {
                val drawable = RoundedBitmapDrawableFactory.create(resources, bitmap)
                drawable.cornerRadius = resources.getDimensionPixelSize(R.dimen.small_corner_radius).toFloat()
                binding!!.userInfoImage.setImageDrawable(drawable)
                binding!!.userInfoImageBlank.visibility = View.INVISIBLE
                binding!!.userInfoImageContainer.visibility = View.VISIBLE
            } else {
                ImageLoader.loadPassengerImage()
            }
        } else {
            binding!!.userInfoImageBlank.visibility = View.VISIBLE
            binding!!.userInfoImageContainer.visibility = View.INVISIBLE
        }
    }

    /**
     * Compares v against each bound view by equality; a null or unmatched view falls through with
     * no action.
     */
    override fun onClick(v: View?) {
        if (binding == null) {
            return
        }
        when (v) {
            binding!!.nameBar -> presentationController.showFragment(R.id.fragmentContainer, UserProfileFragment(), "UserProfileFragment", null)
            binding!!.btnSignOut -> {
                // The drawer manager may be absent; then the delayed close is skipped, but the
                // logged-in step below still runs.
                val drawerManager: DrawerManager? = presentationController.drawerManager
                if (drawerManager != null) {
                    // Closes the drawer after a short delay
                    drawerManager.handler.postDelayed(DrawerCloseTask(drawerManager), 250)
                }
                if (ProfileController.isLoggedIn) {
                    FirebaseFetchToken.perform(false)
                }
            }
            binding!!.btnCallUs -> presentationController.callDefaultNumber()
            // The placeholder and the picture open the same dialog with the same flag.
            binding!!.userInfoImageBlank -> presentationController.showProfilePictureDialog(true)
            binding!!.userInfoImage -> presentationController.showProfilePictureDialog(true)
            binding!!.aboutCompanyLayout -> presentationController.showFragment(R.id.fragmentContainer, AboutFragment(), "AboutFragment", null)
            binding!!.minimumRequirements -> presentationController.showFragment(R.id.fragmentContainer, MinimumRequirementsFragment(), "MinimumRequirementsFragment", null)
        }
    }

    /**
     * A successful upload reloads from the cache, or starts a fetch if the cache is still empty.
     */
    @Subscribe
    fun handleSendPassengerImageDataResponse(eventSendPassengerImageResponse: PassengerImageResponse?) {
        if (binding != null) loadProfileImage()
    }

    /**
     * The message is shown even when no view exists, because only the visibility changes are
     * guarded by the binding check.
     */
    @Subscribe
    fun handleSendPassengerImageDataError(eventSendPassengerImageError: PassengerImageError?) {
        if (binding != null) {
            binding!!.userInfoImageBlank.visibility = View.VISIBLE
            binding!!.userInfoImageContainer.visibility = View.INVISIBLE
        }
        presentationController.showMessage(R.string.error_profile_image, R.string.error_check_and_try_again)
    }

    /**
     * Failed logins leave the drawer untouched.
     */
    @Subscribe
    fun handleLoginResponse(eventLoginResponse: EVENT_LOGIN_RESPONSE) {
        if (!eventLoginResponse.isError) {
            refreshContent()
        }
    }

    /**
     * This and the next two handlers ignore their payload and only trigger a full refresh.
     */
    @Subscribe
    fun handleRegisterResponse(eventRegister: RegisterHolder) {
        refreshContent()
    }

    @Subscribe
    fun handlePassengerRating(eventPassengerRating: PassengerRatingEvent) {
        refreshContent()
    }

    @Subscribe
    fun handleSaveProfileResponse(eventSaveProfileResponse: SaveProfileResponse?) {
        refreshContent()
    }

    /**
     * Pads only the top of the user info block by the system window inset so it clears the status
     * bar area. It does nothing until presentationController has insets.
     */
    @Subscribe
    fun handleEventInset(eventInset: InsetEvent?) {
        if (binding != null && presentationController.insets != null) {
            binding!!.userInfo.setPadding(0, presentationController.insets.systemWindowInsetTop, 0, 0)
        }
    }

    @Subscribe
    fun handleProfileImage(eventProfileImage: BitmapHolder) {
        // The bitmap comes straight from the event instead of ImageLoader.passengerImage, and it
        // is shown whenever the view exists.
        if (binding == null) return
        // The same rounded drawable setup as the cached-image path, applied to the bitmap carried
        // by the event.
        val drawable = RoundedBitmapDrawableFactory.create(resources, eventProfileImage.bitmap)
        drawable.cornerRadius = resources.getDimensionPixelSize(R.dimen.small_corner_radius).toFloat()
        binding!!.userInfoImage.setImageDrawable(drawable)
        binding!!.userInfoImageBlank.visibility = View.INVISIBLE
        binding!!.userInfoImageContainer.visibility = View.VISIBLE
    }
}
