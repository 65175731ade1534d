/*
 * Lets the user edit a booking's pickup and destination text fields and lists matching addresses
 * below them. Focusing or typing in a field calls searchAddress. Short queries clear the list, and
 * longer ones schedule a search through AddressController for the current stage. Results come back
 * as EventBus events and are handed to the adapter. The stage field decides which field is active;
 * applyStage keeps the adapter, pin label and highlight in step with it. A matching AddressSet
 * event writes both addresses back into the fields and pops the screen.
 */
package app.address

import android.graphics.PorterDuff
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.transition.Fade
import androidx.transition.Slide
import androidx.transition.TransitionSet
import com.ralvirex.premiumapp3.events.EVENT_SET_ACTION_BAR_TITLE
import com.ralvirex.premiumapp3.feeddata.AppAddress
import com.ralvirex.premiumapp3.feeddata.BookingContent
import com.ralvirex.premiumapp3.feeddata.BookingContent.StageType
import com.ralvirex.premiumapp3.services.AddressController
import com.ralvirex.premiumapp3.services.SettingsController
import com.ralvirex.premiumapp3.utils.RalvirexIcons
import com.ralvirex.premiumapp3.utils.Utility
import com.caronaapp.rs.R
import app.events.TextWatcherAdapter
import app.model.AutocompleteList
import app.model.RecentAddressesAvailable
import app.model.InsetEvent
import app.model.RecentAddressesForLocationAvailable
import app.model.PopularAddressList
import app.model.AddressSet
import app.model.ShowMapEvent
import app.ui.bookingadapters.AddressListAdapter
import app.ui.databinding.FragmentUpdateAddressBinding
import app.utils.IconTextUtils
import org.greenrobot.eventbus.Subscribe

class UpdateAddressFragment :
    BaseBindingFragment<FragmentUpdateAddressBinding>(),
    View.OnClickListener {

    /**
     * Only PICKUP is checked anywhere in this class, so DROP_OFF and null both select the
     * destination field.
     */
    private var stage: BookingContent.StageType? = null
    private var addressAdapter: AddressListAdapter? = null
    /**
     * A single instance is attached to both fields, so one removeTextChangedListener call per
     * field detaches it. It is null after onDestroyView, and applyAddressText checks for that.
     */
    private var textWatcher: TextWatcherAdapter? = null

    /**
     * Same literal that handleAddressSet compares against AddressSet.label.
     */
    override val fragmentName: String get() = "UpdateAddressFragment"

    /**
     * Enter and reenter share one set, and exit and return share another. The card slides from the
     * top, the pin from the bottom, and the list fades, each over 350 ms. Enter decelerates and
     * exit accelerates.
     */
    override fun setupTransitions() {
        val enterSet = TransitionSet()
        val enterCardSlide = Slide(Gravity.TOP).addTarget(R.id.updateAddressCard)
        enterCardSlide.setDuration(350L)
        enterCardSlide.setInterpolator(DecelerateInterpolator())
        enterSet.addTransition(enterCardSlide)
        val enterPinSlide = Slide(Gravity.BOTTOM).addTarget(R.id.locationPinLayout)
        enterPinSlide.setDuration(350L)
        enterPinSlide.setInterpolator(DecelerateInterpolator())
        enterSet.addTransition(enterPinSlide)
        val enterListFade = Fade()
        enterListFade.setDuration(350L)
        enterListFade.addTarget(R.id.updateRecyclerView)
        enterListFade.setInterpolator(DecelerateInterpolator())
        enterSet.addTransition(enterListFade)
        enterTransition = enterSet
        reenterTransition = enterSet

        val exitSet = TransitionSet()
        val exitCardSlide = Slide(Gravity.TOP).addTarget(R.id.updateAddressCard)
        exitCardSlide.setDuration(350L)
        exitCardSlide.setInterpolator(AccelerateInterpolator())
        exitSet.addTransition(exitCardSlide)
        val exitPinSlide = Slide(Gravity.BOTTOM).addTarget(R.id.locationPinLayout)
        exitPinSlide.setDuration(350L)
        exitPinSlide.setInterpolator(AccelerateInterpolator())
        exitSet.addTransition(exitPinSlide)
        val exitListFade = Fade()
        exitListFade.setDuration(350L)
        exitListFade.addTarget(R.id.updateRecyclerView)
        exitListFade.setInterpolator(AccelerateInterpolator())
        exitSet.addTransition(exitListFade)
        exitTransition = exitSet
        returnTransition = exitSet
    }

    /**
     * Only the add-via icon and the pin layout are handled; any other view is ignored. The early
     * return covers clicks after the view is destroyed.
     */
    override fun onClick(v: View?) {
        if (binding == null) return
        when (v) {
            binding!!.addDestination.addViaIcon -> {
                hideKeyboard()
                // Passes all four current stops so the add-via screen starts from the existing
                // route.
                presentationController.showAddVia(bookingController.pickupAddress,bookingController.firstViaAddress,bookingController.secondViaAddress
                    ,bookingController.destinationAddress)
            }
            binding!!.locationPinLayout -> {
                hideKeyboard()
                // The picker receives the current stage so it knows which end of the trip to set.
                presentationController.showLocationPicker(stage)
                }
        }
    }

    /**
     * Back goes through dismissAddressSearch, which does nothing while the fragment is not
     * visible.
     */
    override fun navigateBack() {
        dismissAddressSearch()
    }
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        binding!!.addPickup.title.setText(R.string.pickup_title)
        binding!!.addDestination.title.setText(R.string.dropoff_title)
        binding!!.addPickup.editAddress.setHint(R.string.where_are_you)
        binding!!.addDestination.editAddress.setHint(R.string.where_are_we_going)
    }
    /**
     * Takes the starting stage from the "STAGE" argument. A missing key gives null through the
     * nullable cast.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        stage = argumentsOrCreate.getSerializable("STAGE") as StageType?
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.update_address_screen, container, false)
        // Every later binding!! depends on this assignment, so those calls must come after
        // onCreateView.
        binding = FragmentUpdateAddressBinding.bind(view)
        return view
    }

    /**
     * Cancels any search scheduled by searchAddress. It detaches the watcher from both fields
     * before super. Clearing textWatcher makes applyAddressText fall back to a plain setText.
     */
    override fun onDestroyView() {
        AddressController.cancelPendingSearch()
        binding!!.addPickup.editAddress.removeTextChangedListener(textWatcher)
        binding!!.addDestination.editAddress.removeTextChangedListener(textWatcher)
        textWatcher = null
        super.onDestroyView()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        // Uses the same key as the argument, so onViewCreated can read it back the same way.
        outState.putSerializable("STAGE", stage)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // A saved stage overrides the value read from the arguments in onCreate.
        if (savedInstanceState != null) {
            stage = savedInstanceState.getSerializable("STAGE") as StageType?
        }

        // Applies the current top inset straight away; the event parameter is not used by the
        // handler.
        handleEventInset(null)

        addressAdapter = AddressListAdapter(false, true, presentationController, bookingController)
        addressAdapter!!.stageType = stage
        val layoutManager = LinearLayoutManager(context)
        binding!!.updateRecyclerView.setLayoutManager(layoutManager)
        binding!!.updateRecyclerView.setAdapter(addressAdapter)
        // With no item animator, list updates from search results appear without change
        // animations. The scroll listener hides the keyboard on every scroll state change,
        // including when scrolling stops.
        binding!!.updateRecyclerView.setItemAnimator(null)
        binding!!.updateRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                hideKeyboard()
            }
        })
        // Fills the list before any query is typed.
        addressAdapter!!.refreshItems()

        // Tints the indicator and its box with the secondary colour. SRC_IN keeps the drawable's
        // shape and replaces its colour.
        binding!!.addPickup.selected.setColour(SettingsController.secondaryColour)
        val pickupBackground = binding!!.addPickup.selectedBox.background
        pickupBackground.setColorFilter(SettingsController.secondaryColour, PorterDuff.Mode.SRC_IN)
        binding!!.addPickup.selectedBox.background = pickupBackground

        binding!!.addDestination.selected.setColour(SettingsController.secondaryColour)
        val dropoffBackground = binding!!.addDestination.selectedBox.background
        dropoffBackground.setColorFilter(SettingsController.secondaryColour, PorterDuff.Mode.SRC_IN)
        binding!!.addDestination.selectedBox.background = dropoffBackground

        // These fields are filled before the watcher is attached below, so setting them does not
        // start a search.
        binding!!.addPickup.editAddress.setText(bookingController.pickupAddress?.addressText)
        binding!!.addDestination.editAddress.setText(bookingController.destinationAddress?.addressText)

        binding!!.addPickup.moveIcon.visibility = View.GONE
        binding!!.addPickup.addViaIcon.visibility = View.GONE

        binding!!.addDestination.moveIcon.visibility = View.GONE
        binding!!.addDestination.dottedLine.visibility = View.GONE
        binding!!.addDestination.div.visibility = View.GONE
        // The comparison with false means a null canAddVias still shows the icon.
        binding!!.addDestination.addViaIcon.visibility = if (SettingsController.settings.translatedSettings.canAddVias == false) View.GONE else View.VISIBLE
        binding!!.addDestination.addViaIcon.text = IconTextUtils.getIconText(RalvirexIcons.Icon.aci_plus)
        binding!!.addDestination.addViaIcon.setOnClickListener(this)

        binding!!.setOnMapIcon.text = IconTextUtils.getIconText(RalvirexIcons.Icon.aci_set_on_map)
        binding!!.setOnMapCard.setCardBackgroundColor(SettingsController.secondaryColour)
        binding!!.locationPinText.setTextColor(SettingsController.secondaryColour)

        // While attached, every change runs a search, whether it comes from typing or from
        // setText.
        textWatcher = object : TextWatcherAdapter() {
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                searchAddress(s.toString())
            }
        }
        binding!!.addPickup.editAddress.addTextChangedListener(textWatcher)
        binding!!.addDestination.editAddress.addTextChangedListener(textWatcher)
        // On focus the stage switches to pickup. If the field still shows exactly the address
        // already set, an empty query clears the list instead of searching for it. For example, if
        // the field still reads the saved pickup text, the query is "". If the user has typed
        // "Hig", a search for "Hig" is made, which clears because it is under 3 characters.
        binding!!.addPickup.editAddress.onFocusChange { focusedView, hasFocus ->
            if (hasFocus) {
                applyStage(StageType.PICKUP)
                if(bookingController.hasPickup() && binding!!.addPickup.editAddress.text.toString() == bookingController.pickupAddress?.addressText){
                    searchAddress("")
                }
                else{
                    searchAddress(binding!!.addPickup.editAddress.text.toString())
                }
                Utility.showKeyboard(focusedView)
            }
        }
        // Same as the pickup handler, for the destination field and DROP_OFF.
        binding!!.addDestination.editAddress.onFocusChange { focusedView, hasFocus ->
            if (hasFocus) {
                applyStage(StageType.DROP_OFF)
                if(bookingController.hasDestination() && binding!!.addDestination.editAddress.text.toString() == bookingController.destinationAddress?.addressText){
                    searchAddress("")
                }else{
                    searchAddress(binding!!.addDestination.editAddress.text.toString())
                }
                Utility.showKeyboard(focusedView)
            }
        }
        // Search already runs on each change, so the search key only hides the keyboard. Other
        // actions return false and keep their default handling.
        binding!!.addPickup.editAddress.setOnEditorActionListener(TextView.OnEditorActionListener{ _, actionId, _ ->
            var handled = false
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                hideKeyboard()
                handled = true
            }
            handled
        })
        binding!!.addDestination.editAddress.setOnEditorActionListener(TextView.OnEditorActionListener{ _, actionId, _ ->
            var handled = false
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                hideKeyboard()
                handled = true
            }
            handled
        })

        binding!!.addPickup.editAddress.imeOptions = EditorInfo.IME_ACTION_SEARCH
        binding!!.addDestination.editAddress.imeOptions =EditorInfo.IME_ACTION_SEARCH

        binding!!.locationPinLayout.setOnClickListener(this)
        binding!!.setOnMapIcon.text = IconTextUtils.getIconText(RalvirexIcons.Icon.aci_set_on_map)
        binding!!.setOnMapCard.setCardBackgroundColor(SettingsController.secondaryColour)
        binding!!.locationPinText.setTextColor(SettingsController.secondaryColour)
        binding!!.locationPinText.setText(R.string.set_map_location_destination)
        // Applies the restored stage; null highlights the destination field.
        applyStage(stage)
        EVENT_SET_ACTION_BAR_TITLE(false)
        ShowMapEvent(false)
    }

    /**
     * Copies the stage into the adapter so results and selections apply to that end. The selected
     * and unselected views are complementary: each pair shows exactly one of them.
     */
    fun applyStage(newStage: StageType?) {
        stage = newStage
        addressAdapter!!.stageType = stage
        binding!!.locationPinText.setText(if (stage == StageType.PICKUP) R.string.set_pickup_on_map else R.string.set_destination_on_map)
        binding!!.addPickup.selected.visibility = if (stage == StageType.PICKUP) View.VISIBLE else View.INVISIBLE
        binding!!.addPickup.unselected.visibility = if (stage == StageType.PICKUP) View.INVISIBLE else View.VISIBLE
        binding!!.addDestination.selected.visibility = if (stage == StageType.PICKUP) View.INVISIBLE else View.VISIBLE
        binding!!.addDestination.unselected.visibility = if (stage == StageType.PICKUP) View.VISIBLE else View.INVISIBLE

        // The field that is not being edited goes back to the address already set for it
        if (stage === StageType.PICKUP) {
            binding!!.addPickup.selected.select()
            binding!!.addDestination.selected.deselect()
            if (bookingController.hasDestination()) applyAddressText(binding!!.addDestination.editAddress, bookingController.destinationAddress)

        } else {
            binding!!.addDestination.selected.select()
            binding!!.addPickup.selected.deselect()
            if (bookingController.hasPickup()) applyAddressText(binding!!.addPickup.editAddress, bookingController.pickupAddress)
        }
    }

    /**
     * Detaches the watcher around setText so restoring a saved address does not trigger a search.
     * A null address empties the field.
     */
    private fun applyAddressText(editText: EditText, address: AppAddress?) {
        val text = address?.addressText

        if (textWatcher != null) {
            editText.removeTextChangedListener(textWatcher)
            editText.setText(text)
            editText.addTextChangedListener(textWatcher)
        } else {
            editText.setText(text)
        }
    }

    /**
     * favouritesOnly is true for any non-empty query. Queries shorter than 3 characters clear the
     * list and cancel the pending search: "Ma" clears, while "Mai" schedules a search for the
     * current stage. An empty query leaves favouritesOnly false.
     */
    private fun searchAddress(query: String) {
        addressAdapter!!.favouritesOnly = query.isNotEmpty()
        if (query.length < 3) {
            addressAdapter!!.clearAll()
            AddressController.cancelPendingSearch()
        } else {
            AddressController.scheduleSearch(query, stage)
        }
    }

    /**
     * The null checks cover events that arrive before onViewCreated creates the adapter.
     * Recent-address events rebuild the list from the adapter's own data.
     */
    @Subscribe
    fun handleRecentAddressesAvailable(event: RecentAddressesAvailable?) {
        if (addressAdapter != null) addressAdapter!!.refreshItems()
    }
    @Subscribe
    fun handleRecentAddressesForLocationAvailable(event: RecentAddressesForLocationAvailable?) {
        if (addressAdapter != null) addressAdapter!!.refreshItems()
    }
    @Subscribe
    fun handleAutocompleteAddressAvailable(event: AutocompleteList) {
        if (addressAdapter != null) {
            addressAdapter!!.setAutocompleteResults(event.addresses)
        }
    }
    @Subscribe
    fun handleGetAddressByQueryResponse(event: PopularAddressList) {
        if (addressAdapter != null) addressAdapter!!.setPopularResults(event.addresses)
    }

    /**
     * Needs a live binding; it is called from scroll, click, IME and dismiss paths, all tied to
     * the view.
     */
    fun hideKeyboard() { Utility.hideKeyboard(binding!!.root) }
    /**
     * Resets the adapter's filter and contents before popping, so a later search does not start
     * from old results.
     */
    fun dismissAddressSearch() {
        if(isVisible) {
            addressAdapter!!.favouritesOnly = false
            addressAdapter!!.clearAll()
            hideKeyboard()
            presentationController.popBackStack()
        }
    }
    @Subscribe
    fun handleEventInset(event: InsetEvent?) {
        // Only the top system inset is applied, as top padding; the other sides are set to zero.
        if (binding != null && presentationController.insets != null) {
            binding!!.addressScreen.setPadding(0, presentationController.insets.systemWindowInsetTop, 0, 0)
        }
    }
    @Subscribe
    fun handleAddressSet(addressSet: AddressSet) {
        // Reacts only to addresses set from this screen for the stage currently being edited. It
        // detaches the watcher from both fields first, so writing the booked addresses starts no
        // search. It does not reattach the watcher, because dismissAddressSearch pops the screen.
        if (addressSet.label == "UpdateAddressFragment" && addressSet.stageType == stage) {
            binding!!.addPickup.editAddress.removeTextChangedListener(textWatcher)
            binding!!.addDestination.editAddress.removeTextChangedListener(textWatcher)
            binding!!.addPickup.editAddress.setText(bookingController.pickupAddress?.addressText)
            binding!!.addDestination.editAddress.setText(bookingController.destinationAddress?.addressText)
            dismissAddressSearch()
        }
    }
    companion object {
        /**
         * A null EditText is skipped silently. The listener replaces any focus listener already
         * set on the field.
         */
        private fun EditText?.onFocusChange(callback: (view: View, hasFocus: Boolean) -> Unit) {
            this?.onFocusChangeListener = View.OnFocusChangeListener { view, hasFocus ->
                callback(view, hasFocus)
            }
        }
    }
}
