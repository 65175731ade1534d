package com.ralvirex.premiumapp3.ui.fragments

import android.graphics.PorterDuff
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.transition.Slide
import androidx.transition.TransitionSet
import app.address.BaseBindingFragment
import app.events.TextWatcherAdapter
import app.model.AutocompleteList
import app.model.RecentAddressesAvailable
import app.model.InsetEvent
import app.model.ShowFooterEvent
import app.model.FavouritesResponse
import app.model.ShowNavigationFab
import app.model.LocationChanged
import app.model.MapViewState
import app.model.ModuleRequest
import app.model.RecentAddressesForLocationAvailable
import app.model.PopularAddressList
import app.model.BookingListUpdated
import app.model.AddressSet
import app.model.ShowMapEvent
import app.model.TripPoints
import app.ui.bookingadapters.AddressListAdapter
import app.ui.databinding.CurrentLocationBinding
import app.utils.IconTextUtils
import app.utils.LocationUtils
import com.caronaapp.rs.R
import com.ralvirex.premiumapp3.events.EVENT_SET_ACTION_BAR_TITLE
import com.ralvirex.premiumapp3.feeddata.AppAddress
import com.ralvirex.premiumapp3.feeddata.BookingContent
import com.ralvirex.premiumapp3.services.AddressController
import com.ralvirex.premiumapp3.services.BookingListController
import com.ralvirex.premiumapp3.services.LocationController
import com.ralvirex.premiumapp3.services.PermissionsController
import com.ralvirex.premiumapp3.services.SettingsController
import com.ralvirex.premiumapp3.utils.RalvirexIcons
import com.ralvirex.premiumapp3.utils.Utility
import org.greenrobot.eventbus.Subscribe

/**
 * The home screen over the main map, where the user starts choosing the pickup and the
 * destination. The pickup follows the middle of the map (the user's position until the map is
 * moved by hand, then the point under it); focusing a field lists the addresses to pick from:
 * search as you type, Home and Work, recent places and the favourites. Once both ends are set the
 * booking screen opens.
 */
class CurrentLocationFragment : BaseBindingFragment<CurrentLocationBinding>(), View.OnClickListener {

    /**
     * Also the label on addresses picked from this screen's list; handleAddressSet compares it.
     */
    override val fragmentName: String get() = "CurrentLocationFragment"

    // The field being edited; null while neither is, and the address list is hidden.
    private var stage: BookingContent.StageType? = null
    private var addressAdapter: AddressListAdapter? = null
    private var textWatcher: TextWatcherAdapter? = null

    /** Slides the address card and the footer in, when the screen was asked to (ANIMATE). */
    override fun setupTransitions() {
        // Without ANIMATE set in the arguments, no enter transition is set.
        if (argumentsOrCreate.getBoolean("ANIMATE")) {
            val enterSet = TransitionSet()
            enterSet.addTransition(Slide(Gravity.TOP).addTarget(R.id.addressCard).setDuration(350L).setInterpolator(DecelerateInterpolator()))
            enterSet.addTransition(Slide(Gravity.BOTTOM).addTarget(R.id.currentLocationFooter).setDuration(350L).setInterpolator(DecelerateInterpolator()))
            enterTransition = enterSet
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = CurrentLocationBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Applies insets already known, since an InsetEvent may have been posted before this view
        // existed.
        handleEventInset(null)

        addressAdapter = AddressListAdapter(true, true, presentationController, bookingController)
        binding!!.currentRecyclerView.layoutManager = LinearLayoutManager(context)
        binding!!.currentRecyclerView.adapter = addressAdapter
        // No item animator: whole result lists are replaced as searches come back.
        binding!!.currentRecyclerView.itemAnimator = null
        binding!!.currentRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                // Any change of scroll state hides the keyboard, so the list can be seen.
                Utility.hideKeyboard(recyclerView)
            }
        })

        // Both boxes share one layout; the via and move controls are hidden because this screen
        // has only the two ends.
        for (box in listOf(binding!!.addPickup, binding!!.addDestination)) {
            box.txtAddress.visibility = View.GONE
            box.moveIcon.visibility = View.GONE
            box.addViaIcon.visibility = View.GONE
            box.removeViaIcon.visibility = View.GONE
            box.selected.setColour(SettingsController.secondaryColour)
            box.selectedBox.background.setColorFilter(SettingsController.secondaryColour, PorterDuff.Mode.SRC_IN)
            box.editAddress.imeOptions = EditorInfo.IME_ACTION_SEARCH
            box.editAddress.setOnEditorActionListener(EditorActionHandler.keyboardHideOnSearch)
        }
        binding!!.addPickup.title.setText(R.string.pickup_title)
        binding!!.addPickup.editAddress.setHint(R.string.where_are_you)
        binding!!.addDestination.title.setText(R.string.dropoff_title)
        binding!!.addDestination.editAddress.setHint(R.string.where_are_we_going)
        binding!!.addDestination.dottedLine.visibility = View.GONE
        binding!!.addDestination.div.visibility = View.GONE
        // Runs before the text watcher exists, so filling the fields does not start a search.
        showAddresses()

        textWatcher = object : TextWatcherAdapter() {
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // With no field being edited, text set in code does not search.
                if (stage != null) searchAddress(s.toString())
            }
        }
        binding!!.addPickup.editAddress.addTextChangedListener(textWatcher)
        binding!!.addDestination.editAddress.addTextChangedListener(textWatcher)
        // 0 marks the pickup field, 1 the destination.
        binding!!.addPickup.editAddress.onFocusChangeListener = FocusChangeHandler(0, this)
        binding!!.addDestination.editAddress.onFocusChangeListener = FocusChangeHandler(1, this)

        binding!!.myLocationIcon.text = IconTextUtils.getIconText(RalvirexIcons.Icon.aci_current_location)
        binding!!.myLocationIcon.setOnClickListener(this)
        binding!!.activeBookingCard.setCardBackgroundColor(SettingsController.primaryColour)
        binding!!.activeBookingCard.setOnClickListener(this)
        // The footer waits for the start-up animation while the loading overlay still covers the map.
        binding!!.currentLocationFooter.visibility = if (presentationController.isLoading) View.INVISIBLE else View.VISIBLE
        // A null event fills the active booking card from the current list.
        handleBookingListUpdated(null)
        selectStage(null)

        MapViewState(MapViewFragment.STATE.CURRENT_LOCATION)
        // The map shows the pickup, or the user, rather than the last journey's bounds.
        val latLng = bookingController.pickupLatLng ?: LocationController.lastLatLng
        // An empty position is skipped, so the map is not moved to it.
        if (!LocationUtils.isEmptyLatLng(latLng)) LocationChanged(latLng, false)
        EVENT_SET_ACTION_BAR_TITLE(true, EVENT_SET_ACTION_BAR_TITLE.NavigationMode.MENU)
        ShowMapEvent(true, true)
        ShowNavigationFab(true)
        // An end picked on a screen opened from here (the favourites) completes the journey.
        if (bookingController.hasPickupAndDestination()) {
            presentationController.showBookingFragment()
        }
    }

    override fun onDestroyView() {
        // A search finishing after the view is gone is not started; the result handlers use ?. for
        // the same reason.
        AddressController.cancelPendingSearch()
        binding!!.addPickup.editAddress.removeTextChangedListener(textWatcher)
        binding!!.addDestination.editAddress.removeTextChangedListener(textWatcher)
        // With the watcher null, applyAddressText no longer adds it back.
        textWatcher = null
        super.onDestroyView()
    }

    /** Back leaves the address list first; on the home screen itself it leaves the app. */
    override fun navigateBack() {
        // Back is ignored while another screen covers this one.
        if (!isVisible) return
        if (stage != null) {
            closeSearch()
        } else {
            requireActivity().finish()
        }
    }

    override fun onClick(v: View?) {
        if (binding == null) return
        when (v) {
            binding!!.myLocationIcon -> {
                if (PermissionsController.hasPermissions(PermissionsController.Modules.Location)) {
                    // Back to the user's position, with the pickup following it again.
                    LocationController.followingLocation = true
                    AddressController.trackLocation = true
                    LocationChanged(LocationController.currentLatLng())
                } else {
                    PermissionsController.requestPermissions(PermissionsController.Modules.Location, true)
                }
            }
            binding!!.activeBookingCard -> {
                // Exactly one active booking opens it directly; more go to the list.
                if (BookingListController.countActiveBookings() == 1) {
                    presentationController.showBookingDetails(BookingListController.getActiveBooking())
                } else {
                    presentationController.showBookingList()
                }
            }
        }
    }

    /** The field being edited (from FocusChangeHandler); the other shows its address again. */
    fun setStageType(stageType: BookingContent.StageType?) {
        selectStage(stageType)
        // Selecting a field shows the list; closeSearch is what hides it again.
        binding!!.currentRecyclerView.visibility = View.VISIBLE
        addressAdapter!!.refreshItems()
    }

    private fun selectStage(stageType: BookingContent.StageType?) {
        stage = stageType
        addressAdapter!!.stageType = stageType
        val pickup = stageType == BookingContent.StageType.PICKUP
        val destination = stageType == BookingContent.StageType.DROP_OFF
        binding!!.addPickup.selected.visibility = if (pickup) View.VISIBLE else View.INVISIBLE
        binding!!.addPickup.unselected.visibility = if (pickup) View.INVISIBLE else View.VISIBLE
        binding!!.addDestination.selected.visibility = if (destination) View.VISIBLE else View.INVISIBLE
        binding!!.addDestination.unselected.visibility = if (destination) View.INVISIBLE else View.VISIBLE
        if (pickup) binding!!.addPickup.selected.select() else binding!!.addPickup.selected.deselect()
        if (destination) binding!!.addDestination.selected.select() else binding!!.addDestination.selected.deselect()
        // The field that stops being edited may hold a typed query; it shows the booking's address
        // again.
        if (pickup) applyAddressText(binding!!.addDestination.editAddress, bookingController.destinationAddress)
        if (destination) applyAddressText(binding!!.addPickup.editAddress, bookingController.pickupAddress)
    }

    /**
     * Any non-empty query limits the list to favourites; from 3 characters on a search is
     * scheduled for the field being edited, below that the results are cleared.
     */
    fun searchAddress(query: String) {
        // While any text is typed the list keeps only favourites besides the results.
        addressAdapter!!.favouritesOnly = query.isNotEmpty()
        // Fewer than 3 characters clears the results and cancels a pending search: "Ma" clears,
        // "Mai" searches.
        if (query.length < 3) {
            addressAdapter!!.clearAll()
            AddressController.cancelPendingSearch()
        } else {
            // The stage ties the results to the field being edited.
            AddressController.scheduleSearch(query, stage)
        }
    }

    /** Leaves the address list: no field edited, both showing their addresses. */
    private fun closeSearch() {
        AddressController.cancelPendingSearch()
        addressAdapter!!.favouritesOnly = false
        addressAdapter!!.clearAll()
        Utility.hideKeyboard(binding!!.root)
        binding!!.addPickup.editAddress.clearFocus()
        binding!!.addDestination.editAddress.clearFocus()
        binding!!.currentRecyclerView.visibility = View.GONE
        selectStage(null)
        // Replaces any typed query with the booking's addresses.
        showAddresses()
    }

    private fun showAddresses() {
        applyAddressText(binding!!.addPickup.editAddress, bookingController.pickupAddress)
        applyAddressText(binding!!.addDestination.editAddress, bookingController.destinationAddress)
    }

    /** Sets a field's text without it counting as typing. */
    private fun applyAddressText(editText: EditText, address: AppAddress?) {
        // The watcher is removed so setText is not taken as typing, and added back only if the
        // view still has one.
        editText.removeTextChangedListener(textWatcher)
        editText.setText(address?.addressText)
        if (textWatcher != null) editText.addTextChangedListener(textWatcher)
    }

    /**
     * While the pickup follows the map, the address under the middle of the map is looked up each
     * time the map comes to rest, as the user's own position while the map follows their fix.
     */
    @Subscribe
    fun handleMapMoving(event: TripPoints) {
        // When the pickup does not follow the map, map moves do nothing here.
        if (!AddressController.trackLocation) return
        if (event.isMoving) {
            // A move cancels the lookup pending for the earlier resting point.
            AddressController.cancelReverseGeocode()
        } else if (isResumed && !LocationUtils.isEmptyLatLng(event.center)) {
            // The last argument is true only while following the user's fix and a fix exists.
            AddressController.resolveLocation(event.center, BookingContent.StageType.PICKUP, LocationController.followingLocation && LocationController.lastLocation != null)
        }
    }

    /**
     * An address was set. One picked from this screen's list closes the list, shows a picked
     * pickup on the map and, with both ends set, opens the booking screen; the pickup that follows
     * the map only updates its field.
     */
    @Subscribe
    fun handleAddressSet(addressSet: AddressSet) {
        if (binding == null) return
        val followed = addressSet.stageType == BookingContent.StageType.PICKUP && AddressController.trackLocation
        // A followed pickup is excluded, so the map's own updates do not close the list or open
        // the booking screen.
        if (addressSet.label == fragmentName && !followed) {
            closeSearch()
            if (addressSet.stageType == BookingContent.StageType.PICKUP) {
                // A picked pickup stops the map following the user, and the map moves to it.
                LocationController.followingLocation = false
                LocationChanged(bookingController.pickupLatLng)
            }
            if (bookingController.hasPickupAndDestination()) {
                presentationController.showBookingFragment()
            }
        } else if (stage == null) {
            showAddresses()
        }
    }

    @Subscribe
    fun handleEventInset(event: InsetEvent?) {
        if (binding != null && presentationController.insets != null) {
            // Top padding keeps the screen below the status bar.
            binding!!.currentLocationScreen.setPadding(0, presentationController.insets.systemWindowInsetTop, 0, 0)
        }
    }

    @Subscribe
    fun handleGetAddressByQueryResponse(event: PopularAddressList) {
        addressAdapter?.setPopularResults(event.addresses)
    }

    @Subscribe
    fun handleAutocompleteAvailable(event: AutocompleteList) {
        addressAdapter?.setAutocompleteResults(event.addresses)
    }

    @Subscribe
    fun handleRecentAddressesForLocationAvailable(event: RecentAddressesForLocationAvailable?) {
        addressAdapter?.refreshItems()
    }

    @Subscribe
    fun handleRecentAddressesAvailable(event: RecentAddressesAvailable?) {
        addressAdapter?.refreshItems()
    }

    /** Home and Work come from the favourites. */
    @Subscribe
    fun handleGetFavouriteAddressesResponse(event: FavouritesResponse?) {
        addressAdapter?.refreshItems()
    }

    /** The my-location button shows once the location may be read. */
    @Subscribe
    fun handlePermissionActionRequest(action: ModuleRequest?) {
        if (binding == null) return
        if (PermissionsController.hasPermissions(PermissionsController.Modules.Location)) {
            // Shown once allowed; never hidden here.
            binding!!.myLocation.show()
        }
    }

    /** The bookings in progress are offered at the foot of the screen. */
    @Subscribe
    fun handleBookingListUpdated(event: BookingListUpdated?) {
        if (binding == null) return
        val activeBookings = BookingListController.countActiveBookings()
        binding!!.activeBookingCard.visibility = if (activeBookings > 0) View.VISIBLE else View.GONE
        // One booking has its own text; otherwise the count fills the text, e.g. 3.
        binding!!.activeBookingText.text = if (activeBookings == 1) getString(R.string.active_booking_one)
            else getString(R.string.active_booking_many, activeBookings)
    }

    /** The start-up animation has begun: the footer shows. */
    @Subscribe
    fun handleShowFooter(event: ShowFooterEvent?) {
        binding?.currentLocationFooter?.visibility = View.VISIBLE
    }
}
