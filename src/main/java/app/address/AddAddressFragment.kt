/*
 * Runs an address search screen for one booking stage, set from the fragment arguments in
 * onCreate. After the view is created, text typed into the search field is sent to
 * AddressController as a scheduled search once it reaches three characters. EventBus handlers put
 * the returned autocomplete and popular results into the list adapter, or refresh it when recent
 * addresses arrive. An AddressSet event that matches this fragment's name and stage closes the
 * screen through hideSearch, which is also what back navigation does. Tapping the pin layout opens
 * the map picker instead.
 */
package app.address

import android.os.Bundle
import android.text.Editable
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.transition.Fade
import androidx.transition.TransitionSet
import app.events.TextWatcherAdapter
import app.model.AutocompleteList
import app.model.PopularAddressList
import app.model.InsetEvent
import app.model.RecentAddressesAvailable
import app.model.RecentAddressesForLocationAvailable
import app.model.AddressSet
import app.model.ShowMapEvent
import app.ui.bookingadapters.AddressListAdapter
import app.ui.databinding.AddAddressBinding
import app.ui.helpers.ViewHelpers
import app.utils.IconTextUtils
import com.ralvirex.premiumapp3.events.EVENT_SET_ACTION_BAR_TITLE
import com.ralvirex.premiumapp3.feeddata.AppAddress
import com.ralvirex.premiumapp3.feeddata.BookingContent.StageType
import com.ralvirex.premiumapp3.services.AddressController
import com.ralvirex.premiumapp3.services.SettingsController
import com.ralvirex.premiumapp3.utils.RalvirexIcons
import com.ralvirex.premiumapp3.utils.Utility
import com.caronaapp.rs.R
import org.greenrobot.eventbus.Subscribe

class AddAddressFragment : BaseBindingFragment<AddAddressBinding>(), View.OnClickListener {

    /**
     * Read from the "STAGE" argument; it picks the labels and hints and is passed to the adapter
     * and to each scheduled search.
     */
    var stageType : StageType? = null
    var addressAdapter : AddressListAdapter? = null
    var showMap = false
    /**
     * Optional address from the "ADDRESS" argument, used only to prefill the search field.
     */
    var initialAddress : AppAddress? = null

    @Subscribe
    fun handleAddressSet(addressSet: AddressSet) {
        // Both checks must pass, so a search screen for a different stage, such as pickup versus
        // destination, ignores an address set for another stage.
        if (this.fragmentName == addressSet.label && addressSet.stageType == stageType) {
            hideSearch()
        }
    }

    @Subscribe
    fun handleAutocompleteAddressAvailable(event: AutocompleteList) {
        // The adapter is null until onViewCreated, so results that arrive before then are dropped.
        addressAdapter?.setAutocompleteResults(event.addresses)
    }

    @Subscribe
    fun handleEventInset(event: InsetEvent?) {
        // The event itself is ignored and the stored insets are used, which is why onViewCreated
        // can call this with null; the content is padded down by the top system window inset.
        presentationController.insets?.let {
            binding?.contentLayout?.setPadding(0, it.systemWindowInsetTop, 0, 0)
        }
    }

    @Subscribe
    fun handleGetAddressByQueryResponse(event: PopularAddressList) {
        addressAdapter?.setPopularResults(event.addresses)
    }

    @Subscribe
    fun handleRecentAddressesAvailable(event: RecentAddressesAvailable?) {
        // The event's contents are not read; the adapter is only told to refresh its items.
        addressAdapter?.refreshItems()
    }

    @Subscribe
    fun handleRecentAddressesForLocationAvailable(event: RecentAddressesForLocationAvailable?) {
        addressAdapter?.refreshItems()
    }

    /**
     * Enter and exit sets are built the same way, with 350 ms each, but decelerate on the way in
     * and accelerate on the way out.
     */
    override fun setupTransitions() {
        //set enter transition
        var transitionSet = TransitionSet()
        //add button slide
        var slideTransition = ViewHelpers.newSlide(Gravity.TOP, R.id.addAddressCard).apply {
            duration = 350L
            interpolator = DecelerateInterpolator()
        }
        // The object returned by addTransitionAndNewSlide is also added to the set, with the same
        // timing as the card slide.
        transitionSet.addTransition(ViewHelpers.addTransitionAndNewSlide(transitionSet, slideTransition, Gravity.BOTTOM, R.id.locationPinLayout).apply {
            duration = 350L
            interpolator = DecelerateInterpolator()
        })
        //add recyclerview fade
        transitionSet.addTransition(Fade().apply {
            duration = 350L
            addTarget(R.id.addressRecyclerView)
            interpolator = DecelerateInterpolator()
        })
        //set the transition
        enterTransition = transitionSet
        // Reenter reuses the enter set, so coming back to this screen plays the same animation as
        // opening it.
        reenterTransition = transitionSet

        // A new set is created so that the accelerate interpolators below do not change the
        // transitions already assigned to enter and reenter.
        transitionSet = TransitionSet()
        //add button slide
        slideTransition = ViewHelpers.newSlide(Gravity.TOP, R.id.addAddressCard).apply {
            duration = 350L
            interpolator = AccelerateInterpolator()
        }
        transitionSet.addTransition(ViewHelpers.addTransitionAndNewSlide(transitionSet, slideTransition, Gravity.BOTTOM, R.id.locationPinLayout).apply {
            duration = 350L
            interpolator = AccelerateInterpolator()
        })
        //add recyclerview fade
        transitionSet.addTransition(Fade().apply {
            duration = 350L
            addTarget(R.id.addressRecyclerView)
            interpolator = AccelerateInterpolator()
        })
        //set the transition
        exitTransition = transitionSet
        returnTransition = transitionSet
    }

    /**
     * Compared with AddressSet.label in handleAddressSet.
     */
    override val fragmentName = "AddAddressFragment"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing key gives null here and false for SHOW_MAP, so by default the map pin row is
        // hidden and the stage falls back to destination wording.
        stageType = argumentsOrCreate.getSerializable("STAGE") as StageType?
        showMap = argumentsOrCreate.getBoolean("SHOW_MAP")
        initialAddress = argumentsOrCreate.getSerializable("ADDRESS") as AppAddress?
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = AddAddressBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        //pad the content below the status bar
        handleEventInset(null)

        //determine if map needs to be shown
        binding!!.locationPinLayout.visibility = if (showMap) View.VISIBLE else View.GONE

        //setup the adapter and layout manager
        addressAdapter = AddressListAdapter(false, true, presentationController, bookingController)
        // The stage is given to the adapter before its first refreshItems call below.
        addressAdapter!!.stageType = stageType
        val layoutManager = LinearLayoutManager(context)
        binding!!.addressRecyclerView.layoutManager = layoutManager
        binding!!.addressRecyclerView.adapter = addressAdapter
        //disable item animations
        binding!!.addressRecyclerView.itemAnimator = null

        //hide the keyboard when we start scrolling
        binding!!.addressRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    // Runs on every scroll state change, including the return to idle.
                    Utility.hideKeyboard(binding!!.editAddress)
                }
            })

        //load up the address adapter
        addressAdapter!!.refreshItems()

        //prefill with the initial address if there is one
        initialAddress?.let {
            // The text watcher is only attached after this, so prefilled text does not start a
            // search.
            if (!it.isEmpty) binding!!.editAddress.setText(it.addressText)
        }

        //setup the line edit so that we can do type-ahead
        binding!!.editAddress.addTextChangedListener(object : TextWatcherAdapter() {
            override fun afterTextChanged(s: Editable) {
                val query = s.toString()
                // Any text, even one or two characters, switches the adapter to favourites only.
                addressAdapter!!.favouritesOnly = query.isNotEmpty()
                // For example "ab" clears the list and cancels any pending search, while "abc"
                // schedules a search; deleting back below three characters also cancels.
                if (query.length < 3) {
                    addressAdapter!!.clearAll()
                    AddressController.cancelPendingSearch()
                } else {
                    AddressController.scheduleSearch(query, stageType)
                }
            }
        })

        //hide keyboard when user presses keyboard search key
        binding!!.editAddress.setOnEditorActionListener(DoneActionListener)

        //setup the text fields
        when (stageType) {
            StageType.PICKUP -> binding!!.setOnMapLabel.setText(R.string.set_pickup_on_map)
            StageType.VIA_1, StageType.VIA_2 -> binding!!.setOnMapLabel.setText(R.string.set_stop_on_map)
            else -> binding!!.setOnMapLabel.setText(R.string.set_destination_on_map)
        }

        // This matches the action that DoneActionListener checks for.
        binding!!.editAddress.imeOptions = EditorInfo.IME_ACTION_SEARCH
        binding!!.locationPinLayout.setOnClickListener(this)
        binding!!.setOnMapIcon.text = IconTextUtils.getIconText(RalvirexIcons.Icon.aci_set_on_map)

        binding!!.addAddressCard.setCardBackgroundColor(SettingsController.secondaryColour)
        binding!!.setOnMapLabel.setTextColor(SettingsController.secondaryColour)

        //change the app title
        EVENT_SET_ACTION_BAR_TITLE(false)
        ShowMapEvent(false)
    }

    /**
     * Destination wording is the default and is kept when the stage is null or is not pickup or a
     * via stop.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        var labelTextResId = R.string.dropoff_title
        var searchTextResId = R.string.search_hint_destination
        when (stageType) {
            StageType.PICKUP -> {
                labelTextResId = R.string.pickup_title
                searchTextResId = R.string.search_hint_pickup
            }
            StageType.VIA_1, StageType.VIA_2 -> {
                labelTextResId = R.string.via_title
                searchTextResId = R.string.search_hint_via
            }
            else -> {
            }
        }

        binding!!.titleLabel.setText(labelTextResId)
        binding!!.editAddress.setHint(getString(searchTextResId))
    }

    override fun onClick(v: View?) {
        // Clicks that arrive after the binding is gone do nothing.
        binding ?: return
        when (v) {
            binding!!.locationPinLayout -> presentationController.showLocationPicker(stageType)
        }
    }

    override fun navigateBack() {
        // Back does the same cleanup as a chosen address, so the filter and keyboard are reset
        // either way.
        hideSearch()
    }

    fun hideSearch() {
        // The guard stops popBackStack from running when the fragment is not shown, for example
        // when an AddressSet event arrives while it is hidden.
        if (isVisible) {
            //turn off favourite filtering
            addressAdapter!!.favouritesOnly = false
            addressAdapter!!.clearAll()
            Utility.hideKeyboard(binding!!.editAddress)
            presentationController.popBackStack()
        }
    }

    /**
     * Holds no state, so a single shared object serves every instance of the fragment.
     */
    private object DoneActionListener : TextView.OnEditorActionListener {
        override fun onEditorAction(v: TextView, actionId: Int, event: KeyEvent?): Boolean {
            // Returning true consumes the search key after hiding the keyboard; other actions
            // return false and keep their default handling.
            return if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                Utility.hideKeyboard(v)
                true
            } else {
                false
            }
        }
    }
}
