/*
 * Shows the user's bookings in a two-tab list, tab 0 for upcoming and tab 1 for completed, with
 * pull-to-refresh and separate error and empty-state views. Reloads go through
 * BookingListController, and the list response handlers set or clear the refreshing and showError
 * flags. They then copy the controller's bookings into the adapter's two lists and call
 * updateTabContent to choose which view is visible. Tab callbacks record selectedTab, which is
 * saved with the instance state and selected again when the view is rebuilt. Most members
 * dereference binding with !!, so they expect to run only while the view exists.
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
import androidx.transition.TransitionSet
import app.ui.helpers.newSlide
import app.ui.databinding.TabbedListBinding
import app.model.InsetEvent
import app.model.EventHolder
import app.model.ShowNavigationFab
import app.model.BookingCancelled
import app.model.BookingListUpdated
import app.model.BookingListFailed
import app.model.BookingListLoaded
import app.model.ShowMapEvent
import app.ui.bookingadapters.BookingAdapter
import app.address.BaseBindingFragment
import com.ralvirex.premiumapp3.events.EVENT_SET_ACTION_BAR_TITLE
import com.ralvirex.premiumapp3.feeddata.AppEventType
import com.ralvirex.premiumapp3.feeddata.BookingContent
import com.ralvirex.premiumapp3.services.BookingListController
import com.caronaapp.rs.R
import com.google.android.material.tabs.TabLayout
import org.greenrobot.eventbus.Subscribe

class BookingListFragment : BaseBindingFragment<TabbedListBinding>(), TabLayout.OnTabSelectedListener {

    override val fragmentName: String get() = "BookingListFragment"

    @Subscribe
    fun handleUserEventMessage(eventData: EventHolder) {

        // These event types reload the booking list
        when (eventData.event.eventType) {
            // Received, Arrived, Completed and NoFare trigger a reload with the spinner shown; any
            // other event only stops the pull-to-refresh spinner.
            AppEventType.Received, AppEventType.Arrived, AppEventType.Completed, AppEventType.NoFare -> refreshBookings(true)
            else -> binding!!.refresher.isRefreshing = false
        }
    }

    /**
     * Kept across view recreation: onViewCreated builds it only when null, so its upcoming and
     * completed lists outlive the view and are attached to each new RecyclerView.
     */
    private var adapter: BookingAdapter? = null
    /**
     * -1 means no tab has been chosen yet, and onViewCreated then selects tab 0.
     */
    private var selectedTab = -1

    /**
     * Set by refreshBookings and cleared by every list response handler; while it is true,
     * updateTabContent hides both the list and the error view.
     */
    private var refreshing = false
    /**
     * Set only on BookingListFailed and cleared only on BookingListLoaded, so a BookingListUpdated
     * keeps an earlier error; in updateTabContent it outranks refreshing.
     */
    private var showError = false

    /**
     * Entering slides topLayout down from the top and fades tabContents in over 350 ms with
     * deceleration; exiting plays the same pair with acceleration.
     */
    override fun setupTransitions() {
        this.enterTransition = TransitionSet().apply {
                newSlide(Gravity.TOP, R.id.topLayout).apply {
                    duration = 350L
                    interpolator = DecelerateInterpolator()
                }.also { addTransition(it) }

                Fade().apply {
                    addTarget(R.id.tabContents)
                    duration = 350L
                    interpolator = DecelerateInterpolator()
                }.also { addTransition(it) }
        }

        this.reenterTransition = this.enterTransition

        this.exitTransition = TransitionSet().apply {
            newSlide(Gravity.TOP, R.id.topLayout).apply {
                duration = 350L
                interpolator = AccelerateInterpolator()
            }.also { addTransition(it) }

            Fade().apply {
                addTarget(R.id.tabContents)
                duration = 350L
                interpolator = AccelerateInterpolator()
            }.also { addTransition(it) }
        }

        this.returnTransition = this.exitTransition
    }

    /**
     * Does nothing unless the fragment is visible; when a fragment tagged PlaceBookingFragment is
     * found it returns to that entry, otherwise it pops a single entry.
     */
    override fun navigateBack() {
        if (isVisible) {
            if (presentationController.fragmentManager().findFragmentByTag("PlaceBookingFragment") != null) {
                presentationController.popBackStackTo("PlaceBookingFragment", 0)
            } else {
                presentationController.popBackStack()
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        // Stores the binding before returning its root, since every later callback reads binding.
        return TabbedListBinding.bind(inflater.inflate(R.layout.booking_list_screen, container, false)).also {
            binding = it
        }.root
    }

    override fun onSaveInstanceState(outState: Bundle) {
        outState.putInt("tabPosition", selectedTab)
        super.onSaveInstanceState(outState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Applies the current insets at once instead of waiting for the next InsetEvent.
        handleEventInset(null)

        if (savedInstanceState != null) {
            selectedTab = savedInstanceState.getInt("tabPosition")
        }

        with(binding!!) {
            // The tab layout ignores a listener it already has, so the fragment is not registered
            // twice when the view is recreated for the same instance.
            tabManager.addOnTabSelectedListener(this@BookingListFragment)

            // A swipe already shows the spinner, so refreshBookings is told not to set it.
            refresher.setOnRefreshListener { refreshBookings(false) }
            bookingListRecyclerView.layoutManager = LinearLayoutManager(context)

            if (adapter == null) {
                adapter = BookingAdapter(requireContext()) { booking ->
                    presentationController.showBookingDetails(booking)
                }
            }

            bookingListRecyclerView.adapter = adapter

            // Selecting the tab calls onTabSelected or onTabReselected, but updateTabContent
            // returns early because the fragment is not resumed yet, so onResume draws the
            // content. Example: a saved position of 1 selects the completed tab.
            tabManager.getTabAt(if (selectedTab == -1) 0 else selectedTab)!!.select()
        }

        ShowMapEvent(false)
        EVENT_SET_ACTION_BAR_TITLE(navigationMode = EVENT_SET_ACTION_BAR_TITLE.NavigationMode.BACK)
        ShowNavigationFab(true)
    }

    override fun onResume() {
        super.onResume()

        with(binding!!) {
            // While the error view is showing, resuming leaves it in place instead of reloading.
            // Otherwise handleBookingListUpdated fills the adapter from the controller's current
            // bookings and draws the tab, now that isResumed is true.
            if (bookingListEntriesError.visibility != View.VISIBLE) {
                BookingListController.refreshBookingList(false)
                handleBookingListUpdated(null)
            }
        }
    }

    override fun onPause() {
        binding!!.refresher.isRefreshing = false
        super.onPause()
    }

    override fun onDestroyView() {
        // The kept adapter lets go of the old list, so the old view hierarchy can be released.
        binding?.bookingListRecyclerView?.adapter = null
        super.onDestroyView()
    }

    /**
     * A forceTab of -1 reads the tab layout's selection, and any other value is used as the tab.
     * The error view outranks the loading state, which outranks the list or empty view. Example:
     * with forceTab -1, tab 1 selected, no error, not refreshing and no current items, only the
     * completed empty label is shown.
     */
    private fun updateTabContent(forceTab: Int) {
        if (!isResumed) return

        binding!!.apply {
            adapter!!.run {
                // Set before currentItems() is read below, so the count is taken after the tab
                // switch.
                showCompleted = (if (forceTab == -1) tabManager.selectedTabPosition else forceTab) == 1
                notifyDataSetChanged()
            }

            when {
                showError -> {
                    bookingListEntriesError.visibility = View.VISIBLE
                    bookingListNoEntriesCompleted.visibility = View.GONE
                    bookingListNoEntriesUpcoming.visibility = View.GONE
                    bookingListRecyclerView.visibility = View.GONE
                }

                refreshing -> {
                    bookingListEntriesError.visibility = View.GONE
                    bookingListRecyclerView.visibility = View.GONE

                    when (if (forceTab == -1) tabManager.selectedTabPosition else forceTab) {
                        0 -> bookingListNoEntriesUpcoming.visibility = View.GONE
                        1 -> bookingListNoEntriesCompleted.visibility = View.GONE
                    }
                }

                else -> {
                    bookingListEntriesError.visibility = View.GONE

                    if (adapter!!.currentItems().size == 0) {
                        when (if (forceTab == -1) tabManager.selectedTabPosition else forceTab) {
                            0 -> {
                                bookingListNoEntriesUpcoming.visibility = View.VISIBLE
                                bookingListNoEntriesCompleted.visibility = View.GONE
                            }

                            1 -> {
                                bookingListNoEntriesCompleted.visibility = View.VISIBLE
                                bookingListNoEntriesUpcoming.visibility = View.GONE
                            }
                        }

                        bookingListRecyclerView.visibility = View.GONE
                    } else {
                        bookingListNoEntriesUpcoming.visibility = View.GONE
                        bookingListNoEntriesCompleted.visibility = View.GONE
                        bookingListRecyclerView.visibility = View.VISIBLE
                    }
                }
            }
        }
    }

    /**
     * Hides the error view, marks the list as loading and, when animate is true, shows the spinner
     * itself. The reload request follows, then updateTabContent hides the list until a response
     * handler clears refreshing.
     */
    private fun refreshBookings(animate: Boolean) {
        with(binding!!) {
            bookingListEntriesError.visibility = View.GONE
            refreshing = true

            if (animate) {
                refresher.isRefreshing = true
            }
        }

        BookingListController.refreshBookingList(true)
        updateTabContent(-1)
    }

    private fun splitBookingsIntoAdapter() {
        binding!!.refresher.isRefreshing = false
        val bookings: ArrayList<BookingContent> = BookingListController.bookings
        adapter!!.apply {
            // Both lists are cleared on every call, so repeated responses do not duplicate
            // bookings; each booking goes into exactly one list according to isUpcoming.
            upcomingBookings.clear()
            completedBookings.clear()

            for (bookingContent in bookings) {
                if (bookingContent.isUpcoming())
                    upcomingBookings.add(bookingContent)
                else
                    completedBookings.add(bookingContent)
            }

            notifyDataSetChanged()
        }
    }

    override fun onTabSelected(tab: TabLayout.Tab) {
        // Remember the tab so we can restore it later
        selectedTab = tab.position

        // While the error is showing, switching tabs only records the position, and the adapter's
        // tab and the visible views stay as they are.
        if (binding!!.bookingListEntriesError.visibility != View.VISIBLE) {
            updateTabContent(selectedTab)
        }
    }

    override fun onTabReselected(tab: TabLayout.Tab) {
        // Remember the tab so we can restore it later
        selectedTab = tab.position

        if (binding!!.bookingListEntriesError.visibility != View.VISIBLE) {
            updateTabContent(selectedTab)
        }
    }

    override fun onTabUnselected(tab: TabLayout.Tab) {}

    @Subscribe
    fun handleBookingListResponse(marker: BookingListFailed?) {
        // A failed load stops loading, turns on the error state and shows the error view whatever
        // tab is selected.
        refreshing = false
        showError = true
        binding!!.refresher.isRefreshing = false
        updateTabContent(-1)
    }

    @Subscribe
    fun handleBookingListUpdated(marker: BookingListUpdated?) {
        refreshing = false
        splitBookingsIntoAdapter()
        updateTabContent(-1)
    }

    @Subscribe
    fun handleBookingCancellation(marker: BookingCancelled?) {
        refreshBookings(true)
    }

    @Subscribe
    fun handleBookingListResponse(marker: BookingListLoaded?) {
        // A successful load clears any earlier error before refilling the adapter.
        refreshing = false
        showError = false
        splitBookingsIntoAdapter()
        updateTabContent(-1)
    }

    @Subscribe
    fun handleEventInset(marker: InsetEvent?) {
        // Does nothing without a binding or without insets. Example: a top system inset of 63 px
        // gives emptyState 63 px of top padding and none on the other sides.
        binding?.run {
            presentationController.insets?.also { insets ->
                emptyState.setPadding(0, insets.systemWindowInsetTop, 0, 0)
            }
        }
    }
}
