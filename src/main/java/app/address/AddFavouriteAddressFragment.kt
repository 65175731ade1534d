/*
 * Lets the user choose an address to save as a favourite, either by typing a query or by opening
 * the location picker. Each text change cancels any pending search and, at three or more
 * characters, posts a delayed message to SearchHandler, which calls AddressController.search.
 * Results come back as event-bus events and are pushed into the AddressListAdapter. A confirmed
 * address arrives as an AddressHolder event and is either saved through SaveFavourite or passed on
 * to AddFavouriteNameFragment. The save outcome returns as a FavouriteRequest event, which closes
 * the progress view and then navigates away or shows an error.
 */
package app.address

import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.Editable
import android.text.TextWatcher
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
import androidx.transition.Slide
import androidx.transition.TransitionSet
import app.model.AddressHolder
import app.model.AutocompleteList
import app.model.ColoredMessage
import app.model.InsetEvent
import app.model.FavouriteRequest
import app.model.PopularAddressList
import app.model.ShowMapEvent
import app.model.RecentAddressesAvailable
import app.model.RecentAddressesForLocationAvailable
import app.ui.bookingadapters.AddressListAdapter
import app.ui.databinding.AddAddressBinding
import com.ralvirex.premiumapp3.events.EVENT_PROGRESS_VIEW
import com.ralvirex.premiumapp3.events.EVENT_SET_ACTION_BAR_TITLE
import com.ralvirex.premiumapp3.feed.SaveFavourite
import com.ralvirex.premiumapp3.feeddata.AppAddress
import com.ralvirex.premiumapp3.feeddata.BookingContent
import com.ralvirex.premiumapp3.feeddata.FavouriteAddress
import com.ralvirex.premiumapp3.services.AddressController
import com.ralvirex.premiumapp3.services.SettingsController
import com.ralvirex.premiumapp3.utils.RalvirexIcons
import com.ralvirex.premiumapp3.utils.Utility
import com.caronaapp.rs.R
import org.greenrobot.eventbus.Subscribe

class AddFavouriteAddressFragment : BaseBindingFragment<AddAddressBinding>(),
    View.OnClickListener {
    /**
     * Id read from the FAVOURITE_ID argument; when it resolves to a stored favourite, confirming
     * an address updates that favourite instead of adding one.
     */
    private var favouriteId: Long? = null
    /**
     * Category from the CATEGORY argument; Custom sends the user on to name the favourite, while
     * any other value, including null, is saved straight away.
     */
    private var category: FavouriteAddress.Category? = null
    /**
     * Carried across instance-state saves under the NEW_ADDRESS key, written in
     * onSaveInstanceState and read back in onCreate.
     */
    private var newAddress: AppAddress? = null

    private lateinit var addressAdapter: AddressListAdapter
    /**
     * Non-null only when FAVOURITE_ID was given and AddressController found a matching favourite;
     * handleAddressConfirm uses it to choose the update branch.
     */
    private var favourite: FavouriteAddress? = null
    /**
     * Built in onCreate, before any view exists; onDestroyView removes its queued MSG_SEARCH
     * messages.
     */
    private lateinit var searchHandler: SearchHandler

    override val fragmentName: String get() {
        return "AddFavouriteAddressFragment"
    }

    /**
     * Does nothing while hidden; otherwise it turns off the favourites-only filter and empties the
     * list before popping the back stack.
     */
    override fun navigateBack() {
        if (isVisible) {
            addressAdapter.favouritesOnly = false
            addressAdapter.clearAll()
            Utility.hideKeyboard(binding!!.editAddress)
            presentationController.popBackStack()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        useEventBus = true
        super.onCreate(savedInstanceState)
        searchHandler = SearchHandler()
        // Both arguments are optional, so category and favouriteId may each be null.
        category =
            argumentsOrCreate.getSerializable("CATEGORY") as FavouriteAddress.Category?
        favouriteId = argumentsOrCreate.getSerializable("FAVOURITE_ID") as Long?
        if (favouriteId != null) {
            // A null result leaves favourite null, and the screen then behaves as if adding a new
            // favourite.
            favourite = AddressController.findFavouriteById(favouriteId!!)
        }
        if (savedInstanceState != null) {
            newAddress =
                savedInstanceState.getSerializable("NEW_ADDRESS") as AppAddress?
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        binding = AddAddressBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onDestroyView() {
        // Drops any search still waiting out its one-second delay, so no search starts after the
        // view is gone.
        searchHandler.removeMessages(MSG_SEARCH)
        super.onDestroyView()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putSerializable("NEW_ADDRESS", newAddress)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Called directly with null because any InsetEvent posted earlier found no binding to pad.
        handleEventInset(null)
        binding!!.locationPinLayout.visibility = View.VISIBLE
        addressAdapter = AddressListAdapter(
            false,
            false,
            presentationController,
            bookingController
        )
        addressAdapter.stageType = null
        binding!!.addressRecyclerView.layoutManager = LinearLayoutManager(context)
        binding!!.addressRecyclerView.adapter = addressAdapter
        binding!!.addressRecyclerView.itemAnimator = null
        // Any scroll state change, including the start of a drag, hides the keyboard.
        binding!!.addressRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                Utility.hideKeyboard(binding!!.editAddress)
            }
        })
        addressAdapter.refreshItems()
        binding!!.editAddress.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(editable: Editable) {
                val location = editable.toString()
                // Non-empty text switches the adapter to favourites only; clearing the field turns
                // that filter off again.
                addressAdapter.favouritesOnly = location.isNotEmpty()
                // Each keystroke cancels the queued search. For example, "ab" just clears the
                // list, and "abc" schedules a search for one second later. Typing "d" within that
                // second cancels it and schedules "abcd" instead, so only "abcd" is searched.
                searchHandler.removeMessages(MSG_SEARCH)
                if (location.length < 3) {
                    addressAdapter.clearAll()
                } else {
                    val message = Message.obtain()
                    message.what = MSG_SEARCH
                    val bundle = Bundle()
                    bundle.putString("LOCATION_KEY", location)
                    // No stage type is passed, so SearchHandler reads null and searches without
                    // one.
                    bundle.putSerializable("STAGE_KEY", null)
                    message.data = bundle
                    // Search only once typing has paused for a second
                    searchHandler.sendMessageDelayed(message, 1000)
                }
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }
        })
        // The search action only hides the keyboard; the search itself always comes from the text
        // watcher.
        binding!!.editAddress.setOnEditorActionListener(DoneActionListener)
        binding!!.setOnMapLabel.setText(R.string.set_favourite_on_map)
        // Must stay IME_ACTION_SEARCH, because DoneActionListener consumes only that action.
        binding!!.editAddress.imeOptions = EditorInfo.IME_ACTION_SEARCH
        binding!!.locationPinLayout.setOnClickListener(this)
        binding!!.setOnMapIcon.text = RalvirexIcons.Icon.aci_set_on_map.formattedName
        binding!!.addAddressCard.setCardBackgroundColor(SettingsController.secondaryColour)
        binding!!.setOnMapLabel.setTextColor(SettingsController.secondaryColour)
        EVENT_SET_ACTION_BAR_TITLE(false)
        ShowMapEvent(false)
    }

    @Subscribe
    fun handleEventInset(eventInset: InsetEvent?) {
        // When there is no binding or no stored insets, this is a no-op. Only the top
        // system-window inset is applied, as top padding.
        if (binding != null && presentationController.insets != null) {
            val insets = presentationController.insets
            binding!!.contentLayout.setPadding(0, insets.systemWindowInsetTop, 0, 0)
        }
    }

    @Subscribe
    fun handleGetAddressByQueryResponse(getAddressByQueryResponse: PopularAddressList) {
        // Results can arrive before onViewCreated has built the adapter; the isInitialized check
        // drops them instead of throwing.
        if (this::addressAdapter.isInitialized) {
            addressAdapter.setPopularResults(getAddressByQueryResponse.addresses)
        }
    }

    @Subscribe
    fun handleAutocompleteAddressAvailable(availableResponse: AutocompleteList) {
        val list = availableResponse.addresses
        if (this::addressAdapter.isInitialized) {
            addressAdapter.setAutocompleteResults(list)
        }
    }

    @Subscribe
    fun handleRecentAddressesAvailable(recentAddressesAvailable: RecentAddressesAvailable?) {
        // Both recent-address events trigger a full adapter refresh rather than applying the
        // event's own contents.
        if (this::addressAdapter.isInitialized) {
            addressAdapter.refreshItems()
        }
    }

    @Subscribe
    fun handleRecentAddressesForLocationAvailable(event: RecentAddressesForLocationAvailable?) {
        if (this::addressAdapter.isInitialized) {
            addressAdapter.refreshItems()
        }
    }

    @Subscribe
    fun handleAddressConfirm(event: AddressHolder) {
        val newAddress = event.address
        // Editing an existing favourite: if any favourite is found near the new coordinates, the
        // update is refused.
        if (this.favourite != null) {
            EVENT_PROGRESS_VIEW(EVENT_PROGRESS_VIEW.Status.PROGRESS_WAITING_SHOW)
            val cachedFavourite = AddressController.findFavouriteNear(newAddress.latLng)
            if (cachedFavourite == null) {
                // Keeps the favourite's category and name, and changes only its address.
                SaveFavourite.perform(
                    favouriteId, newAddress,
                    favourite!!.category, favourite!!.name, SaveFavourite.Action.UpdateAddress
                )
            } else {
                // No save request is sent on this path, so the progress view opened above must be
                // closed here.
                EVENT_PROGRESS_VIEW(EVENT_PROGRESS_VIEW.Status.PROGRESS_WAITING_DISMISS)
                ColoredMessage(
                    R.string.add_favourite_failed,
                    R.string.add_favourite_failed_location, R.color.red, 5000
                )
            }
        } else if (this.category == FavouriteAddress.Category.Custom) {
            binding?.let { Utility.hideKeyboard(it.editAddress) }
            val bundle = Bundle()
            bundle.putSerializable("ADDRESS", newAddress)
            bundle.putBoolean(
                "BACK_TO_FAVOURITES",
                argumentsOrCreate.getBoolean(
                    "BACK_TO_FAVOURITES"
                )
            )
            presentationController.showFragment(
                R.id.fragmentContainer,
                AddFavouriteNameFragment(),
                "AddFavouriteNameFragment", bundle
            )
        } else {
            // Non-custom adds use a null id and a name taken from a string resource: Home gets
            // favourite_home, and every other category, including null, gets favourite_work.
            EVENT_PROGRESS_VIEW(EVENT_PROGRESS_VIEW.Status.PROGRESS_WAITING_SHOW)
            if (AddressController.findFavouriteNear(newAddress.latLng) == null) {
                binding?.let { Utility.hideKeyboard(it.editAddress) }
                SaveFavourite.perform(
                    null,
                    newAddress,
                    category, getString(
                        if (category == FavouriteAddress.Category.Home) {
                            R.string.favourite_home
                        } else {
                            R.string.favourite_work
                        }
                    ), SaveFavourite.Action.Add
                )
            } else {
                // This mirrors the update branch: a nearby existing favourite blocks the add, and
                // the progress view opened above is dismissed.
                EVENT_PROGRESS_VIEW(EVENT_PROGRESS_VIEW.Status.PROGRESS_WAITING_DISMISS)
                ColoredMessage(
                    R.string.add_favourite_failed,
                    R.string.add_favourite_failed_location, R.color.red, 5000
                )
            }
        }
    }

    /**
     * Runs after onViewCreated, so it sets the title and hint on an already-configured binding.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        binding!!.titleLabel.setText(R.string.favourite_find_address)
        binding!!.editAddress.setHint(R.string.empty)
    }

    override fun onClick(view: View) {
        // Only locationPinLayout registers this listener; the picker is opened with null.
        if (binding != null && view == binding!!.locationPinLayout) {
            presentationController.showLocationPicker(null)
        }
    }

    @Subscribe
    fun handleSaveFavouriteResponse(saveFavouriteResponse: FavouriteRequest) {
        val action = saveFavouriteResponse.action
        // Responses for other SaveFavourite actions are ignored entirely, including the progress
        // dismissal.
        if (action == SaveFavourite.Action.UpdateAddress || action == SaveFavourite.Action.Add) {
            EVENT_PROGRESS_VIEW(EVENT_PROGRESS_VIEW.Status.PROGRESS_WAITING_DISMISS)
            // A true favourite flag counts as success. If the screen was opened with
            // BACK_TO_FAVOURITES it pops back to the FavouritesListFragment entry, otherwise it
            // returns home.
            if (saveFavouriteResponse.favourite) {
                if (argumentsOrCreate.getBoolean("BACK_TO_FAVOURITES")) {
                    presentationController.popBackStackTo(
                        "FavouritesListFragment",
                        0
                    )
                } else {
                    presentationController.popToHome()
                }
            } else if (action == SaveFavourite.Action.UpdateAddress) {
                ColoredMessage(
                    R.string.update_favourite_failed,
                    R.string.update_favourite_failed_msg,
                    R.color.red, 5000
                )
            } else if (action == SaveFavourite.Action.Add) {
                ColoredMessage(
                    R.string.add_favourite_failed,
                    R.string.add_favourite_failed_msg,
                    R.color.red, 5000
                )
            }
        }
    }

    /**
     * Created with no Looper argument, so it posts to the thread that ran onCreate. As a nested,
     * non-inner class it holds no reference to the fragment. It handles only MSG_SEARCH messages
     * built by the text watcher.
     */
    internal class SearchHandler : Handler() {
        override fun handleMessage(message: Message) {
            if (message.what == MSG_SEARCH) {
                val location = message.data.getString("LOCATION_KEY")
                val stageType =
                    message.data.getSerializable("STAGE_KEY") as BookingContent.StageType?
                if (location != null) {
                    AddressController.search(location, stageType)
                }
            }
        }
    }

    /**
     * The search card slides in from the top, the map-pin row from the bottom, and the list fades,
     * each over 350 ms. Entering uses a decelerating curve and leaving an accelerating one.
     */
    override fun setupTransitions() {
        val enterTransitionSet =
            TransitionSet().addTransition(
                Slide(Gravity.TOP).addTarget(R.id.addAddressCard)
                    .setDuration(350).setInterpolator(
                        DecelerateInterpolator()
                    )
            ).addTransition(
                Slide(Gravity.BOTTOM).addTarget(R.id.locationPinLayout)
                    .setDuration(350).setInterpolator(DecelerateInterpolator())
            ).addTransition(
                Fade().setDuration(350)
                    .addTarget(R.id.addressRecyclerView)
                    .setInterpolator(DecelerateInterpolator())
            )
        // The same set serves as both enter and reenter transition, so coming back to this screen
        // animates as it did on first entry.
        enterTransition = enterTransitionSet
        reenterTransition = enterTransitionSet

        val exitTransitionSet =
            TransitionSet().addTransition(
                Slide(Gravity.TOP).addTarget(R.id.addAddressCard)
                    .setDuration(350).setInterpolator(
                        AccelerateInterpolator()
                    )
            ).addTransition(
                Slide(Gravity.BOTTOM).addTarget(R.id.locationPinLayout)
                    .setDuration(350).setInterpolator(AccelerateInterpolator())
            ).addTransition(
                Fade().setDuration(350)
                    .addTarget(R.id.addressRecyclerView)
                    .setInterpolator(AccelerateInterpolator())
            )
        // Exit and return share the accelerating set.
        exitTransition = exitTransitionSet
        returnTransition = exitTransitionSet
    }

    /**
     * Returns true, consuming the event, only for the search action after hiding the keyboard;
     * other actions return false and get their default handling. It assumes a non-null view on
     * that path.
     */
    private object DoneActionListener : TextView.OnEditorActionListener {
        override fun onEditorAction(view: TextView?, actionId: Int, keyEvent: KeyEvent?): Boolean {
            return if (actionId != EditorInfo.IME_ACTION_SEARCH) {
                false
            } else {
                Utility.hideKeyboard(view!!)
                true
            }
        }
    }

    companion object {
        /**
         * Message code shared by the text watcher, SearchHandler and onDestroyView; removeMessages
         * relies on it to cancel pending searches.
         */
        private const val MSG_SEARCH = 324234
    }
}
