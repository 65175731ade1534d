/*
 * Shows the saved favourite addresses in a list and lets the user add or edit one, or pick one in
 * select mode. The list comes from AddressController.favouriteAddresses. It is loaded into the
 * adapter when the view is built, and loaded again whenever a FavouritesResponse or
 * FavouriteDeleted event arrives while the fragment is resumed. onResume calls
 * GetFavouriteAddresses.perform() on every resume. Row taps go to the adapter callback built in
 * onViewCreated, and the add button goes through onClick, which caps custom favourites at 25.
 * Insets are applied once when the view is created and again on each InsetEvent.
 */
package com.ralvirex.premiumapp3.ui.fragments

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.transition.Fade
import androidx.transition.Slide
import androidx.transition.TransitionSet
import androidx.transition.Visibility

import com.ralvirex.premiumapp3.events.EVENT_SET_ACTION_BAR_TITLE
import com.ralvirex.premiumapp3.feed.GetFavouriteAddresses
import com.ralvirex.premiumapp3.feeddata.AppAddress
import com.ralvirex.premiumapp3.feeddata.BookingContent
import com.ralvirex.premiumapp3.feeddata.FavouriteAddress
import com.ralvirex.premiumapp3.services.AddressController
import com.ralvirex.premiumapp3.services.SettingsController

import com.caronaapp.rs.R

import app.address.BaseBindingFragment
import app.model.ColoredMessage
import app.model.InsetEvent
import app.model.FavouritesResponse
import app.model.FavouriteDeleted
import app.model.ShowMapEvent
import app.ui.bookingadapters.FavouritesAdapter
import app.ui.databinding.FavouritesListScreenBinding
import app.ui.helpers.ViewHelpers

import org.greenrobot.eventbus.Subscribe

class FavouritesListFragment : BaseBindingFragment<FavouritesListScreenBinding>(), View.OnClickListener {

    /**
     * Null until onViewCreated builds it, so the event handlers use ?. and do nothing before then.
     */
    var adapter: FavouritesAdapter? = null

    @Subscribe
    fun handleEventInset(eventInset: InsetEvent?) {
        // Pads the root view by the insets held in presentationController. It does nothing when
        // the view is not inflated yet or no insets have been recorded.
        if (binding != null && presentationController.insets != null) {
            ViewHelpers.applyPaddingWithInset(
                presentationController.insets,
                binding!!.root,
                0, 0, 0
            )
        }
    }

    /**
     * EventBus picks the subscriber by parameter type. This overload handles FavouritesResponse
     * and the same-named one further down handles FavouriteDeleted. Both reread
     * AddressController.favouriteAddresses instead of the event's content.
     */
    @Subscribe
    fun handleGetFavouritesRequest(favouritesRequest: FavouritesResponse?) {
        // Updates that arrive while the fragment is not resumed are dropped.
        if (isResumed) {
            adapter?.updateItems(AddressController.favouriteAddresses)
        }
    }

    override fun onClick(v: View?) {
        if (binding == null) {
            return
        }
        if (v == binding!!.addFavourite) {
            var numberOfCustomFavourites = 0
            // count yields null when the favourites list is null. The let is then skipped and the
            // count stays 0, so the add screen opens.
            AddressController.favouriteAddresses?.count {
                it.category == FavouriteAddress.Category.Custom
            }?.let { numberOfCustomFavourites = it }
            // At most 25 custom favourites: with 24 stored the add screen opens, and with 25 the
            // too-many message is built instead. Favourites of other categories are not counted
            // toward the cap.
            if (numberOfCustomFavourites < 25) {
                presentationController.showAddFavourite(FavouriteAddress.Category.Custom, null, true)
            } else {
                ColoredMessage(
                    R.string.add_favourite_too_many_title,
                    R.string.add_favourite_too_many,
                    R.color.red,
                    5000
                )
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Stores the binding in the base class field that every other method here reads through
        // binding!!.
        binding = FavouritesListScreenBinding.inflate(inflater, container, false)

        return binding!!.root
    }

    override fun onResume() {
        super.onResume()

        // Each resume asks for a fresh list; the result comes back through the FavouriteDeleted
        // subscriber, not through this call.
        GetFavouriteAddresses.perform()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Applies the current insets at once, since an InsetEvent posted before the view existed
        // could not pad it.
        handleEventInset(null)

        val layoutManager = LinearLayoutManager(context)
        binding!!.favouritesRecyclerView.layoutManager = layoutManager
        // getBoolean yields false when SELECT is absent, so rows then open the edit screen.
        val isSelectMode = argumentsOrCreate.getBoolean("SELECT")
        // Null when STAGE is absent; it is passed unchanged to selectAddress.
        val stageType = argumentsOrCreate.getSerializable("STAGE") as BookingContent.StageType?
        adapter = FavouritesAdapter(SettingsController.secondaryColour) { address, isEmptyCell ->
            if (address.isEmpty()) {
                // An empty address is a placeholder slot, so tapping it opens the add screen for
                // that slot's category.
                presentationController.showAddFavourite(address.category, null, true)
            } else {
                // In select mode a filled row becomes the chosen address for stageType and the
                // screen pops. An empty cell, or any row outside select mode, opens the edit
                // screen for its favouriteId.
                if (isSelectMode && !isEmptyCell) {
                    AddressController.selectAddress(AppAddress(address), stageType)
                    presentationController.popBackStack()
                } else presentationController.showEditFavourite(address.favouriteId, true)
            }
        }
        // Fills the adapter at once from the cached list, before any refresh event arrives.
        adapter!!.updateItems(AddressController.favouriteAddresses)
        binding!!.favouritesRecyclerView.adapter = adapter
        // Tells the RecyclerView that item changes do not change its own size, so it need not
        // relayout itself on updates.
        binding!!.favouritesRecyclerView.setHasFixedSize(true)
        binding!!.addFavourite.setCardBackgroundColor(SettingsController.primaryColour)

        binding!!.addFavourite.setOnClickListener(this)

        ShowMapEvent(false)
        EVENT_SET_ACTION_BAR_TITLE(navigationMode = EVENT_SET_ACTION_BAR_TITLE.NavigationMode.BACK)
    }

    @Subscribe
    fun handleGetFavouritesRequest(favouritesUpdated: FavouriteDeleted?) {
        if (isResumed) {
            adapter?.updateItems(AddressController.favouriteAddresses)
        }
    }

    override val fragmentName: String get() = "FavouritesListFragment"

    /**
     * Enter and reenter share one set, whose parts run together under TransitionSet's default
     * ordering. The title slides in from the top and the add button from the bottom, each over 350
     * ms, while the list fades in over 700 ms, all decelerating.
     */
    override fun setupTransitions() {
        val transitionSet = TransitionSet()
        var visibilityTransition: Visibility = Slide(Gravity.TOP)
        visibilityTransition.duration = 350
        visibilityTransition.addTarget(R.id.favouritesTitle)
        visibilityTransition.interpolator = DecelerateInterpolator()
        transitionSet.addTransition(visibilityTransition)
        visibilityTransition = Fade()
        visibilityTransition.duration = 700
        visibilityTransition.addTarget(R.id.favouritesRecyclerView)
        visibilityTransition.interpolator = DecelerateInterpolator()
        transitionSet.addTransition(visibilityTransition)
        visibilityTransition = Slide(Gravity.BOTTOM)
        visibilityTransition.addTarget(R.id.addFavourite)
        visibilityTransition.duration = 350
        visibilityTransition.interpolator = DecelerateInterpolator()
        transitionSet.addTransition(visibilityTransition)
        enterTransition = transitionSet
        reenterTransition = transitionSet

        // Exit and return share a second set with the same targets, each 350 ms and accelerating,
        // so the list leaves in half the time it takes to appear.
        val exitSet = TransitionSet()
        visibilityTransition = Slide(Gravity.TOP)
        visibilityTransition.duration = 350
        visibilityTransition.addTarget(R.id.favouritesTitle)
        visibilityTransition.interpolator = AccelerateInterpolator()
        exitSet.addTransition(visibilityTransition)
        visibilityTransition = Fade()
        visibilityTransition.duration = 350
        visibilityTransition.addTarget(R.id.favouritesRecyclerView)
        visibilityTransition.interpolator = AccelerateInterpolator()
        exitSet.addTransition(visibilityTransition)
        visibilityTransition = Slide(Gravity.BOTTOM)
        visibilityTransition.addTarget(R.id.addFavourite)
        visibilityTransition.duration = 350
        visibilityTransition.interpolator = AccelerateInterpolator()
        exitSet.addTransition(visibilityTransition)
        returnTransition = exitSet
        exitTransition = exitSet
    }
}
