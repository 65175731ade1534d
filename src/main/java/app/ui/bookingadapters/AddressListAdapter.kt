/*
 * Feeds a RecyclerView of address rows for booking search. refreshItems builds the visible list
 * either from the search results held in an AddressStore or from home, work and nearby addresses
 * supplied by AddressController, and onBindViewHolder turns each entry into a row.
 * setPopularResults, setAutocompleteResults and clearAll update the store and then call
 * refreshItems, as does a real change to favouritesOnly. Each item's id is Objects.hash of the
 * item, and that id serves both as the stable id and as the key in seenItemIds, which limits the
 * fall-down animation to a row's first bind until the item leaves the list. Any entry that is not
 * an AppAddress, such as DIVIDER, is drawn as the My favourites row.
 */
package app.ui.bookingadapters

import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import androidx.recyclerview.widget.RecyclerView
import app.presentation.PresentationController
import app.ui.databinding.AddressSearchListItemBinding
import app.ui.store.AddressStore
import com.ralvirex.premiumapp3.ApplicationInstance
import com.ralvirex.premiumapp3.feeddata.AppAddress
import com.ralvirex.premiumapp3.feeddata.AutocompleteAddress
import com.ralvirex.premiumapp3.feeddata.BookingContent
import com.ralvirex.premiumapp3.feeddata.FavouriteAddress
import com.ralvirex.premiumapp3.feeddata.PopularAddress
import com.ralvirex.premiumapp3.services.AddressController
import com.ralvirex.premiumapp3.services.BookingController
import com.ralvirex.premiumapp3.services.SettingsController
import com.ralvirex.premiumapp3.utils.RalvirexIcons
import com.caronaapp.rs.R
import app.utils.LocationUtils
import unnamed.FavouriteActionClickListener
import unnamed.ShowFavouritesClickListener
import java.util.Objects

/**
 * showEmptyFavourites decides whether home and work favourites that have no address are still
 * offered, and includeSuggestions selects which of the list-building branches in refreshItems
 * runs.
 */
class AddressListAdapter(
    private val showEmptyFavourites: Boolean,
    private val includeSuggestions: Boolean,
    @JvmField val presentationController: PresentationController,
    private val bookingController: BookingController
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Holds the popular and autocomplete results plus allAddresses, which is their concatenation
     * rebuilt by each setter.
     */
    private val addressStore = AddressStore()
    /**
     * The setter rebuilds only on an actual change, so assigning the current value causes no
     * notifyDataSetChanged.
     */
    var favouritesOnly = false
        set(value) {
            if (field != value) {
                field = value
                refreshItems()
            }
        }
    @JvmField
    var stageType: BookingContent.StageType? = null
    /**
     * Ids of items that have already played their entry animation, pruned in refreshItems when an
     * item drops out of the list.
     */
    private val seenItemIds = HashSet<Long>()
    /**
     * Replaced as a whole by refreshItems and never edited in place, so the list equality check
     * there compares the old list against a fresh one.
     */
    private var items: MutableList<Any> = ArrayList()

    init {
        // Ids come from getItemId, so RecyclerView can keep views matched to the same items across
        // the full notifyDataSetChanged refreshes.
        setHasStableIds(true)
    }

    fun refreshItems() {
        val newItems = ArrayList<Any>()
        newItems.clear()

        if (favouritesOnly) {
            if (includeSuggestions) {
                newItems.addAll(addressStore.allAddresses)
            } else {
                addressStore.allAddresses.forEach { address ->
                    if (!address.isFavourite) {
                        newItems.add(address)
                    }
                }
            }
        } else {
            if (includeSuggestions) {
                // The four booking stops that a home or work suggestion must stay more than 100 m
                // away from.
                val locationsOfInterest = arrayOf(
                    bookingController.pickupLatLng, bookingController.firstViaLatLng,
                    bookingController.secondViaLatLng, bookingController.destinationLatLng
                )
                // Home and work are only suggested when they are not already within 100 m of a booking stop
                val homeAddress = AddressController.homeAddress
                // The pickupAddress!! is reached only when hasPickup() is true because ||
                // short-circuits, so a pickup flagged as present must have a non-null address.
                // Example: a pickup whose category is Home means home is not suggested at all.
                if ((!bookingController.hasPickup() || bookingController.pickupAddress!!.favouriteCategory != FavouriteAddress.Category.Home)
                    && (showEmptyFavourites || !homeAddress.isEmptyFavourite)
                ) {
                    // Example: if home lies 60 m from the destination, isWithinDistance is true
                    // for that entry, shouldAdd becomes false and the loop stops early.
                    var shouldAdd = true
                    for (locationOfInterest in locationsOfInterest) {
                        if (LocationUtils.isWithinDistance(homeAddress.latLng, locationOfInterest, 100f)) {
                            shouldAdd = false
                            break
                        }
                    }
                    if (shouldAdd) {
                        newItems.add(homeAddress)
                    }
                }
                val workAddress = AddressController.workAddress
                // Same rules as for home: skipped when the pickup is the work favourite, when it
                // is empty and empty favourites are hidden, or when it is within 100 m of a stop.
                if ((!bookingController.hasPickup() || bookingController.pickupAddress!!.favouriteCategory != FavouriteAddress.Category.Work)
                    && (showEmptyFavourites || !workAddress.isEmptyFavourite)
                ) {
                    var shouldAdd = true
                    for (locationOfInterest in locationsOfInterest) {
                        if (LocationUtils.isWithinDistance(workAddress.latLng, locationOfInterest, 100f)) {
                            shouldAdd = false
                            break
                        }
                    }
                    if (shouldAdd) {
                        newItems.add(workAddress)
                    }
                }
                // Added in this branch even when both home and work were skipped, so the My
                // favourites row always comes before the nearby addresses.
                newItems.add(DIVIDER)
                // Nearby entries in the Home or Work category are dropped, so those two places
                // never appear a second time and cannot slip past the 100 m check above.
                AddressController.nearbyAddresses.forEach { address ->
                    if (address.favouriteCategory != FavouriteAddress.Category.Home
                        && address.favouriteCategory != FavouriteAddress.Category.Work
                    ) {
                        newItems.add(address)
                    }
                }
            } else {
                AddressController.nearbyAddresses.forEach { address ->
                    if (!address.isFavourite) {
                        newItems.add(address)
                    }
                }
            }
        }

        // List equality compares element by element with equals, so an identical rebuild, for
        // example the same search results arriving again, skips the notify and leaves animation
        // state as it was.
        if (items != newItems) {
            items = newItems

            // Forget the ids of items that are gone so they animate again if they come back
            val idsRemoved = HashSet<Long>()
            // Example: with seen ids {A, B, C} and new items hashing to A and C, B is collected
            // here and removed, so that address animates again if it reappears.
            for (seenItemId in seenItemIds) {
                var found = false
                for (item in items) {
                    if (Objects.hash(item).toLong() == seenItemId) {
                        found = true
                        break
                    }
                }
                if (!found) {
                    idsRemoved.add(seenItemId)
                }
            }
            seenItemIds.removeAll(idsRemoved)
            // The whole list is redrawn and no item-level change events are sent; stable ids let
            // views be reused for unchanged items.
            notifyDataSetChanged()
        }
    }

    /**
     * Empties both result lists and their combined list, so a search-results view becomes empty.
     */
    fun clearAll() {
        addressStore.autocompleteAddresses.clear()
        addressStore.popularAddresses.clear()
        addressStore.allAddresses.clear()
        refreshItems()
    }

    /**
     * The !! throws on a null list before anything is cleared, so a null leaves the store
     * untouched.
     */
    fun setAutocompleteResults(autocompleteList: List<AutocompleteAddress>?) {
        val addresses = autocompleteList!!
        addressStore.autocompleteAddresses.clear()
        for (address in addresses) {
            addressStore.autocompleteAddresses.add(AppAddress(address))
        }
        addressStore.allAddresses.clear()
        // Popular results always come before autocomplete results, whichever of the two setters
        // ran last.
        addressStore.allAddresses.addAll(addressStore.popularAddresses)
        addressStore.allAddresses.addAll(addressStore.autocompleteAddresses)
        refreshItems()
    }

    /**
     * Mirrors setAutocompleteResults, replacing only the popular half and then rebuilding the
     * combined list in the same order.
     */
    fun setPopularResults(popularList: List<PopularAddress>?) {
        val addresses = popularList!!
        addressStore.popularAddresses.clear()
        for (address in addresses) {
            addressStore.popularAddresses.add(AppAddress(address))
        }
        addressStore.allAddresses.clear()
        addressStore.allAddresses.addAll(addressStore.popularAddresses)
        addressStore.allAddresses.addAll(addressStore.autocompleteAddresses)
        refreshItems()
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun getItemId(position: Int): Long {
        // Objects.hash with one argument equals 31 plus the item's hashCode, so equal items get
        // equal ids, and DIVIDER, which is a single object, keeps the same id on every refresh.
        return Objects.hash(items[position]).toLong()
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder only ever creates AddressViewHolder instances.
        val addressViewHolder = holder as AddressViewHolder
        val data = items[position]
        // Rows are recycled, so the loader placeholders are hidden and the real icon and text are
        // shown again on every bind.
        addressViewHolder.binding.iconCard.visibility = View.VISIBLE
        addressViewHolder.binding.addressTextView.visibility = View.VISIBLE
        addressViewHolder.binding.iconCardLoader.visibility = View.GONE
        addressViewHolder.binding.addressTextViewLoader.visibility = View.GONE
        addressViewHolder.binding.subAddressTextViewLoader.visibility = View.GONE
        if (data is AppAddress) {
            val appAddress = data
            // Clears any button and listener left by the row this holder showed before; only the
            // favourite branches below turn it back on.
            addressViewHolder.binding.favIcon.visibility = View.GONE
            addressViewHolder.binding.favIcon.setOnClickListener(null)
            addressViewHolder.binding.favIcon.isClickable = false
            // Icon priority is airport, then favourite (home, work or other), then recent, then a
            // generic place icon; home and work use 22 dip and the rest use 26.
            if (appAddress.isAirport) {
                addressViewHolder.binding.icon.text = RalvirexIcons.Icon.aci_plane.formattedName
                addressViewHolder.binding.icon.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 26f)
            } else if (appAddress.isFavourite) {
                // The !! requires every favourite address to carry a category.
                when (appAddress.favouriteCategory!!) {
                    FavouriteAddress.Category.Home -> {
                        addressViewHolder.binding.icon.text = RalvirexIcons.Icon.aci_home.formattedName
                        addressViewHolder.binding.icon.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 22f)
                    }
                    FavouriteAddress.Category.Work -> {
                        addressViewHolder.binding.icon.text = RalvirexIcons.Icon.aci_work.formattedName
                        addressViewHolder.binding.icon.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 22f)
                    }
                    else -> {
                        addressViewHolder.binding.icon.text = RalvirexIcons.Icon.aci_favourite_outline.formattedName
                        addressViewHolder.binding.icon.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 26f)
                    }
                }
            } else if (appAddress.isRecent) {
                addressViewHolder.binding.icon.text = RalvirexIcons.Icon.aci_recents.formattedName
                addressViewHolder.binding.icon.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 26f)
            } else {
                addressViewHolder.binding.icon.text = RalvirexIcons.Icon.aci_poi.formattedName
                addressViewHolder.binding.icon.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 26f)
            }
            addressViewHolder.binding.icon.setTextColor(SettingsController.secondaryColour)
            // Favourites show their saved name on top. An empty one invites adding it with a plus
            // button, Home and Work get a pencil button, and Custom favourites get no button.
            if (appAddress.isFavourite) {
                addressViewHolder.binding.addressTextView.text = appAddress.favouriteName
                if (appAddress.isEmptyFavourite) {
                    addressViewHolder.binding.subAddressTextView.setText(R.string.favourite_add)
                    addressViewHolder.binding.favIcon.text = RalvirexIcons.Icon.aci_plus.formattedName
                    addressViewHolder.binding.favIcon.visibility = View.VISIBLE
                    // The first argument gives a distinct code for each action: 0 for the
                    // empty-favourite button, 1 for the pencil button and 2 for a tap on the row
                    // itself.
                    addressViewHolder.binding.favIcon.setOnClickListener(FavouriteActionClickListener(0, addressViewHolder, data))
                } else if (appAddress.favouriteCategory != FavouriteAddress.Category.Custom) {
                    addressViewHolder.binding.subAddressTextView.text = appAddress.addressLines
                    addressViewHolder.binding.favIcon.text = RalvirexIcons.Icon.aci_pencil.formattedName
                    addressViewHolder.binding.favIcon.visibility = View.VISIBLE
                    addressViewHolder.binding.favIcon.setOnClickListener(FavouriteActionClickListener(1, addressViewHolder, data))
                } else {
                    addressViewHolder.binding.subAddressTextView.text = appAddress.addressLines
                }
            } else {
                addressViewHolder.binding.addressTextView.text = appAddress.addressFirstLine
                addressViewHolder.binding.subAddressTextView.text = appAddress.addressSecondLine
            }
            // Hides the second line when it has no text, for example when addressSecondLine is
            // empty, so the row does not reserve space for it.
            addressViewHolder.binding.subAddressTextView.visibility = if (addressViewHolder.binding.subAddressTextView.length() > 0) View.VISIBLE else View.GONE
            addressViewHolder.binding.clickArea.setOnClickListener(FavouriteActionClickListener(2, addressViewHolder, data))
        } else {
            // Every field this branch uses is set explicitly, so nothing from a recycled address
            // row carries over.
            addressViewHolder.binding.subAddressTextView.visibility = View.VISIBLE
            addressViewHolder.binding.icon.setTextColor(SettingsController.secondaryColour)
            addressViewHolder.binding.icon.text = RalvirexIcons.Icon.aci_favourite.formattedName
            addressViewHolder.binding.addressTextView.setText(R.string.my_favourites)
            addressViewHolder.binding.subAddressTextView.setText(R.string.view_my_favourites)
            addressViewHolder.binding.clickArea.setOnClickListener(ShowFavouritesClickListener(0, addressViewHolder))
            addressViewHolder.binding.favIcon.text = RalvirexIcons.Icon.aci_right_arrow.formattedName
            addressViewHolder.binding.favIcon.visibility = View.VISIBLE
            addressViewHolder.binding.favIcon.setOnClickListener(ShowFavouritesClickListener(1, addressViewHolder))
        }
        // Items animate in only the first time they are bound
        val itemId = getItemId(position)
        // The animation plays only when the id is not yet recorded, so scrolling back to a row
        // does not replay it.
        if (!seenItemIds.contains(itemId)) {
            seenItemIds.add(itemId)
            // Relies on ApplicationInstance.instance being set; otherwise the !! throws during
            // binding.
            addressViewHolder.itemView.startAnimation(AnimationUtils.loadAnimation(ApplicationInstance.instance!!, R.anim.item_animation_fall_down))
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // attachToRoot is false because RecyclerView attaches the row view itself.
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.address_search_list_item, parent, false)
        return AddressViewHolder(AddressSearchListItemBinding.bind(itemView))
    }

    /**
     * Stops a running entry animation when the row leaves the screen, so the view does not bring
     * it along when reused.
     */
    override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
        (holder as AddressViewHolder).itemView.clearAnimation()
    }

    /**
     * Gives code that holds only the view holder a reference to the adapter that created it.
     */
    inner class AddressViewHolder(val binding: AddressSearchListItemBinding) : RecyclerView.ViewHolder(binding.root) {
        @JvmField
        val adapter = this@AddressListAdapter
    }

    class DividerMarker

    companion object {
        /**
         * One shared instance with the default identity equals, so list comparison and item ids
         * treat it the same on every refresh.
         */
        val DIVIDER = DividerMarker()
    }
}
