/*
 * Lets the user review and reorder a journey's stops (pickup, up to two vias, destination) in a
 * drag-sortable list before writing them back to the booking. The `stages` list is built in
 * `onCreate` from `bookingController`, or restored from saved state, and the same list object is
 * handed to `AddressAdapter`. Dragging reorders it through `onStageMoved`, and incoming
 * `AddressSet` events overwrite single slots. After each change, `updateConfirmEnabled` checks
 * that the first and last stops are filled. Confirm maps list positions back onto the controller
 * and refreshes the route, while back restores the addresses held in the fragment arguments.
 */
package app.address

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.transition.Slide
import androidx.transition.TransitionSet
import app.ui.databinding.AddViaBinding
import app.model.InsetEvent
import app.model.FavouritesResponse
import app.model.MapViewState
import app.model.AddressSet
import app.model.ShowMapEvent
import app.ui.bookingadapters.AddressAdapter
import app.ui.bookingadapters.StageTouchCallback
import com.ralvirex.premiumapp3.events.EVENT_SET_ACTION_BAR_TITLE
import com.ralvirex.premiumapp3.feeddata.AppAddress
import com.ralvirex.premiumapp3.feeddata.BookingContent
import com.ralvirex.premiumapp3.services.SettingsController
import com.ralvirex.premiumapp3.ui.fragments.MapViewFragment
import com.ralvirex.premiumapp3.utils.Utility
import com.caronaapp.rs.R
import org.greenrobot.eventbus.Subscribe
import java.util.ArrayList

class AddViaFragment : BaseBindingFragment<AddViaBinding>(), StageTouchCallback.StageMoveListener, View.OnClickListener
{
    override val fragmentName: String
        get() = "AddViaFragment"

    // Only ever set to 1 here or read back from saved state. In `onCreate` it decides whether
    // empty via slots are added.
    var viaCount: Int = 0
    // Index 0 is the pickup and the last index is the destination, with via slots in between. The
    // list is shared with `stageAdapter`, so any change to it must be followed by a notify call.
    var stages: ArrayList<AppAddress?>? = null

    var stageAdapter: AddressAdapter? = null

    var itemTouchHelper: ItemTouchHelper? = null

    // Both frames slide in from opposite edges after a 350 ms delay, then leave the same way with
    // no delay. The top frame goes up and the bottom frame goes down.
    override fun setupTransitions()
    {
        val enter = TransitionSet()
        val topDown = Slide(Gravity.TOP).apply {
            addTarget(R.id.viaTopFrame)
            setStartDelay(350)
            setDuration(350)
            setInterpolator(DecelerateInterpolator())
        }
        enter.addTransition(topDown)
        val enterBottom = Slide(Gravity.BOTTOM).apply {
            addTarget(R.id.viaBottomFrame)
            setStartDelay(350)
            setDuration(350)
            setInterpolator(DecelerateInterpolator())
        }
        enter.addTransition(enterBottom)
        enterTransition = enter
        reenterTransition = enter

        val exit = TransitionSet()
        val bottomUp = Slide(Gravity.TOP).apply {
            addTarget(R.id.viaTopFrame)
            setDuration(350)
            setInterpolator(AccelerateInterpolator())
        }
        exit.addTransition(bottomUp)
        val exitBottom = Slide(Gravity.BOTTOM).apply {
            addTarget(R.id.viaBottomFrame)
            setDuration(350)
            setInterpolator(AccelerateInterpolator())
        }
        exit.addTransition(exitBottom)

        exitTransition = exit
        returnTransition = exit
    }

    // Confirm needs only the two ends filled, so empty via slots are allowed. For example, size 3
    // with `[A, null, B]` gives enabled. For sizes other than 2 or 3, index 3 is read as the
    // destination.
    fun updateConfirmEnabled()
    {

        val enabled = when(stages!!.size)
        {
            2 -> stages!![0] != null && stages!![1] != null
            3 -> stages!![0] != null && stages!![2] != null
            else -> stages!![0] != null && stages!![3] != null
        }

        binding!!.viaTopFrame.confirm.isEnabled = enabled
    }

    // Nothing happens unless this fragment is visible. It rewrites all four controller addresses
    // from the arguments, so edits made in the list are dropped.
    override fun navigateBack() {
        if (isVisible)
        {
            bookingController.pickupAddress = requireArguments().getSerializable("PICKUP") as AppAddress?
            bookingController.firstViaAddress = requireArguments().getSerializable("VIA1") as AppAddress?
            bookingController.secondViaAddress = requireArguments().getSerializable("VIA2") as AppAddress?
            bookingController.destinationAddress = requireArguments().getSerializable("DESTINATION") as AppAddress?

            presentationController.popBackStack()
        }
    }

    // `useEventBus` is set before the base `onCreate` runs, so it is already in place for anything
    // done there.
    override fun onCreate(savedInstanceState: Bundle?)
    {
        useEventBus = true
        super.onCreate(savedInstanceState)


        // Restoring keeps the user's reordering across recreation. If the count key is missing, it
        // falls back to 1.
        if (savedInstanceState != null)
        {
            viaCount = savedInstanceState.getInt("VIA_COUNT", 1)
            stages = savedInstanceState.getSerializable("STAGES") as ArrayList<AppAddress?>?
        }
        else
        {
            viaCount = 1
            stages = arrayListOf()
            stages!!.clear()

            if (bookingController.hasPickup())
                stages!!.add(bookingController.pickupAddress)
            else
                stages!!.add(null)

            // With `viaCount` at 1, a first via slot is always added even when empty. A second via
            // slot is added only if the booking has one, so a fresh list holds 3 or 4 entries.
            if (bookingController.hasFirstVia())
                stages!!.add(bookingController.firstViaAddress)
            else if (viaCount >= 1)
                stages!!.add(null)

            if (bookingController.hasSecondVia())
                stages!!.add(bookingController.secondViaAddress)
            else if (viaCount >= 2)
                stages!!.add(null)

            if (bookingController.hasDestination())
                stages!!.add(bookingController.destinationAddress)
            else
                stages!!.add(null)
        }
    }


    override fun onSaveInstanceState(outState: Bundle)
    {
        super.onSaveInstanceState(outState)

        outState.putInt("VIA_COUNT", viaCount)
        // `stages` is an `ArrayList`, so it can go into the `Bundle` as a `Serializable`;
        // `onCreate` casts it back.
        outState.putSerializable("STAGES", stages)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View
    {
        binding = AddViaBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?)
    {
        super.onViewCreated(view, savedInstanceState)

        // Called once by hand with null, so insets already known are applied without waiting for
        // the next `InsetEvent`.
        handleEventInset(null)

        binding!!.viaTopFrame.run {

            // `clipToOutline` is turned off and the top frame's root is raised on Z, so the card
            // and its content draw above the sibling bottom frame.
            viaAddressCard.clipToOutline = false
            ViewCompat.setTranslationZ(root, 1f )
        }


        binding!!.viaTopFrame.stageRecyclerView.layoutManager = LinearLayoutManager(context)
        // The adapter is given the fragment's own list, not a copy, so later moves and slot writes
        // show up after a notify.
        stageAdapter = AddressAdapter(presentationController, stages!!, this)
        binding!!.viaTopFrame.stageRecyclerView.adapter = stageAdapter

        // `StageTouchCallback` reports drags back through `onStageMoved` and `resetStageItem` on
        // this fragment.
        val callback = StageTouchCallback(this)
        itemTouchHelper = ItemTouchHelper(callback)
        itemTouchHelper!!.attachToRecyclerView(binding!!.viaTopFrame.stageRecyclerView)

        binding!!.viaTopFrame.confirm.setCardBackgroundColor(SettingsController.createButtonColorStateList())
        binding!!.viaTopFrame.confirm.isSelected = true

        binding!!.viaTopFrame.confirm.setOnClickListener(this)

        // Called once here so the button starts out matching the initial list.
        updateConfirmEnabled()

        MapViewState(MapViewFragment.STATE.SET_JOURNEY)

        EVENT_SET_ACTION_BAR_TITLE(false)
        ShowMapEvent(false)
        FavouritesResponse(true)
    }

    override fun onClick(v: View)
    {
        if (binding == null) return

        when (v)
        {
            binding!!.viaTopFrame.confirm ->
            {
                // Stage 0 is always the pickup, even after a drag, so whatever address sits first
                // becomes the pickup, with its time zone and the vehicles around it.
                bookingController.setPickupAddress(stages!![0])

                // Two stages: pickup and destination; three: one via; four: up to two vias before the destination
                when (stages!!.size)
                {
                    2 ->
                    {
                        bookingController.firstViaAddress = null
                        bookingController.secondViaAddress = null
                        bookingController.destinationAddress = stages!![1]
                    }
                    3 ->
                    {
                        bookingController.firstViaAddress = stages!![1]
                        bookingController.secondViaAddress = null
                        bookingController.destinationAddress = stages!![2]
                    }
                    else ->
                    {
                        when
                        {
                            stages!![1] != null && stages!![2] != null ->
                            {
                                bookingController.firstViaAddress = stages!![1]
                                bookingController.secondViaAddress = stages!![2]
                            }
                            stages!![1] != null ->
                            {
                                bookingController.firstViaAddress = stages!![1]
                                bookingController.secondViaAddress = null
                            }
                            stages!![2] != null ->
                            {
                                // Compacts a lone second via into the first slot. For example,
                                // `[P, null, V, D]` gives first via V and no second via.
                                bookingController.firstViaAddress = stages!![2]
                                bookingController.secondViaAddress = null
                            }
                            else ->
                            {
                                bookingController.firstViaAddress = null
                                bookingController.secondViaAddress = null
                            }
                        }
                        bookingController.destinationAddress = stages!![3]
                    }
                }
                // A reordered or shortened journey needs its route again for the arrival time.
                bookingController.updateRoute(bookingController.pickupLatLng, bookingController.firstViaLatLng, bookingController.secondViaLatLng, bookingController.destinationLatLng)

                // Picks the first tag in this fixed order whose fragment exists and is visible.
                // Because `AddViaFragment` is checked second, a visible `AddAddressFragment` takes
                // priority over it.
                val locationPickerFragment = when
                {
                    presentationController.fragmentManager().findFragmentByTag("AddAddressFragment") != null && presentationController.fragmentManager().findFragmentByTag("AddAddressFragment")!!.isVisible -> "AddAddressFragment"
                    presentationController.fragmentManager().findFragmentByTag("AddViaFragment") != null && presentationController.fragmentManager().findFragmentByTag("AddViaFragment")!!.isVisible -> "AddViaFragment"
                    presentationController.fragmentManager().findFragmentByTag("UpdateAddressFragment") != null && presentationController.fragmentManager().findFragmentByTag("UpdateAddressFragment")!!.isVisible -> "UpdateAddressFragment"
                    presentationController.fragmentManager().findFragmentByTag("CurrentLocationFragment") != null && presentationController.fragmentManager().findFragmentByTag("CurrentLocationFragment")!!.isVisible -> "CurrentLocationFragment"
                    presentationController.fragmentManager().findFragmentByTag("LocationPickerFragment") != null && presentationController.fragmentManager().findFragmentByTag("LocationPickerFragment")!!.isVisible -> "LocationPickerFragment"
                    else -> null
                }

                AddressSet(BookingContent.StageType.PICKUP, locationPickerFragment)

                presentationController.showBookingFragment()
            }
        }
    }

    @Subscribe
    fun handleEventInset(event: InsetEvent?)
    {
        // Both `binding` and the insets may still be null, for example before the view exists. In
        // that case nothing is padded.
        if (binding != null && presentationController.insets != null)
        {
            // Only the top inset is applied, so the screen content sits below the status bar.
            binding!!.bookingScreen.setPadding(0, presentationController.insets!!.systemWindowInsetTop, 0, 0)
        }
    }


    override fun onStageMoved(from: Int, to: Int)
    {
        // Removes the item and reinserts it at the target index. For example, moving 0 to 2 in
        // `[P, V, D]` gives `[V, D]`, then `[V, D, P]`. Whatever lands at index 0 becomes the
        // pickup on confirm.
        stages!!.add(to, stages!!.removeAt(from))
        stageAdapter!!.notifyItemMoved(from, to)
    }

    // Runs when a dragged row is released and undoes the drag look: rotation, raised elevation and
    // the visible card.
    override fun resetStageItem(viewHolder: AddressAdapter.ViewHolder)
    {
        with(viewHolder.binding){
            card.visibility = View.GONE

            moveDiv.visibility = View.INVISIBLE
            root.rotation = 0f

            unselected.visibility = View.VISIBLE
            card.elevation = Utility.dpToPx(0)
            container.elevation = Utility.dpToPx(0)
        }

        // Rebinds every row, since a move can change which row counts as pickup or destination.
        stageAdapter!!.notifyDataSetChanged()

        // A drag can move an empty slot to an end, so the confirm state is checked again.
        updateConfirmEnabled()
    }

    @Subscribe
    fun handleAddressSet(addressSet: AddressSet)
    {
        when (addressSet.stageType)
        {
            // The via stages write to fixed indexes 1 and 2, and only while that index is a via
            // slot, so a via never overwrites the destination slot.
            BookingContent.StageType.PICKUP -> stages!![0] = bookingController.pickupAddress
            BookingContent.StageType.VIA_1 -> if (stages!!.size > 2) stages!![1] = bookingController.firstViaAddress
            BookingContent.StageType.VIA_2 -> if (stages!!.size > 3) stages!![2] = bookingController.secondViaAddress
            // The destination always goes to the last index, whatever the list's size.
            BookingContent.StageType.DROP_OFF -> stages!![stages!!.size - 1] = bookingController.destinationAddress
        }

        // The event gives no position, so all rows are refreshed.
        stageAdapter!!.notifyDataSetChanged()

        updateConfirmEnabled()
    }
}
