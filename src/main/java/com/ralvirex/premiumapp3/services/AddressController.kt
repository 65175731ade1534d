package com.ralvirex.premiumapp3.services

import android.os.AsyncTask
import android.os.Handler
import android.os.Looper
import app.events.EventBus
import app.model.AddressHolder
import app.model.AddressStage
import app.model.AutocompleteList
import app.model.RecentAddressesAvailable
import app.model.FavouriteRequest
import app.model.FavouritesResponse
import app.model.FavouriteDeleted
import app.model.RecentAddressesForLocationAvailable
import app.model.PopularAddressList
import app.presentation.VehicleMapController
import app.utils.LocationUtils
import com.caronaapp.rs.R
import com.google.android.gms.maps.model.LatLng
import com.ralvirex.premiumapp3.ApplicationInstance
import com.ralvirex.premiumapp3.feed.AutocompleteLookup
import com.ralvirex.premiumapp3.feed.DeleteFavourite
import com.ralvirex.premiumapp3.feed.GetAddressByQuery
import com.ralvirex.premiumapp3.feed.GetFavouriteAddresses
import com.ralvirex.premiumapp3.feed.GetRecentAddresses
import com.ralvirex.premiumapp3.feed.GetRecentAddressesForLocation
import com.ralvirex.premiumapp3.feed.GetReverseGeocode
import com.ralvirex.premiumapp3.feed.GooglePlaceLookup
import com.ralvirex.premiumapp3.feed.SaveFavourite
import com.ralvirex.premiumapp3.feeddata.AppAddress
import com.ralvirex.premiumapp3.feeddata.BookingContent
import com.ralvirex.premiumapp3.feeddata.FavouriteAddress
import com.ralvirex.premiumapp3.utils.Tasks
import org.greenrobot.eventbus.Subscribe

/**
 * The addresses the booking screens offer and how one is picked: type-ahead search (the operator's
 * popular places and the place autocomplete), the user's recent and favourite places, the address
 * at a point of the map, and the choice of an address for a booking stage. Results reach the
 * screens as events: AutocompleteList, PopularAddressList, RecentAddressesAvailable (recent places),
 * RecentAddressesForLocationAvailable (recent places near the pickup), FavouritesResponse (favourites) and AddressStage (the
 * address at a point).
 */
object AddressController {
    /**
     * Each keystroke restarts this 500 ms wait, so a search only runs once typing pauses.
     */
    private const val SEARCH_DELAY_MS = 500L
    /**
     * A favourite within 100 m of a point counts as that favourite.
     */
    private const val FAVOURITE_RADIUS_M = 100f

    /**
     * Searches are posted to the main thread. Nothing here is locked, so keep every access on that
     * thread.
     */
    private val handler = Handler(Looper.getMainLooper())
    private var pendingSearch: Runnable? = null
    private var autocompleteTask: AsyncTask<*, *, *>? = null
    private var addressByQueryTask: AsyncTask<*, *, *>? = null
    private var reverseGeocodeTask: AsyncTask<*, *, *>? = null
    /**
     * Only one reverse geocode runs at a time, because resolveLocation cancels the previous one.
     * This flag therefore belongs to the lookup in flight.
     */
    private var reverseGeocodeGps = false

    @JvmField
    var googlePlaceTask: AsyncTask<Void, Void, Tasks.Result<GooglePlaceLookup>>? = null

    /** While true the home screen's pickup follows the middle of the map. */
    var trackLocation = true

    /** The pickup the home screen shows, restored when a booking is left or done. */
    var pickupAddress: AppAddress? = null
    private var pickupLatLng: LatLng? = null

    private var recentAddresses: List<AppAddress> = emptyList()
    private var locationAddresses: List<AppAddress>? = null
    var favouriteAddresses: List<FavouriteAddress>? = null

    /**
     * Registers on first use of the object, so the handlers below receive the task results.
     */
    init {
        EventBus.register(this)
    }

    @JvmStatic
    fun getInstance() = this

    /** The recent places near the pickup once known, else the recent places. */
    val nearbyAddresses: List<AppAddress>
        get() = locationAddresses ?: recentAddresses

    val homeAddress: AppAddress
        get() = favouriteSlot(FavouriteAddress.Category.Home, R.string.booking_map_home)

    val workAddress: AppAddress
        get() = favouriteSlot(FavouriteAddress.Category.Work, R.string.booking_map_work)

    /** The saved favourite of the category, or an empty slot named for it. */
    private fun favouriteSlot(category: FavouriteAddress.Category, name: Int): AppAddress {
        // Empty favourites are skipped, so a blank saved slot falls back to the named placeholder.
        favouriteAddresses?.firstOrNull { it.category == category && !it.isEmpty }?.let { return AppAddress(it) }
        return AppAddress().apply {
            favouriteCategory = category
            // Throws if the application instance is not set yet.
            favouriteName = ApplicationInstance.instance!!.getString(name)
        }
    }

    /**
     * Null both while favourites are not loaded and when no favourite has the id.
     */
    fun findFavouriteById(favouriteId: Long): FavouriteAddress? =
        favouriteAddresses?.firstOrNull { it.favouriteId == favouriteId }

    /**
     * The first favourite in list order wins when several lie within 100 m, not the nearest.
     */
    fun findFavouriteNear(latLng: LatLng): FavouriteAddress? =
        favouriteAddresses?.firstOrNull { !it.isEmpty && LocationUtils.isWithinDistance(it.address.latLng, latLng, FAVOURITE_RADIUS_M) }

    /** Searches once typing has paused, replacing any search still waiting. */
    fun scheduleSearch(query: String, stageType: BookingContent.StageType?) {
        // This also cancels lookups still running for the previous query.
        cancelPendingSearch()
        val search = Runnable {
            // Cleared before running, so a later cancel does not try to remove a search that has
            // already run.
            pendingSearch = null
            search(query, stageType)
        }
        pendingSearch = search
        handler.postDelayed(search, SEARCH_DELAY_MS)
    }

    /** Drops the waiting search and the answers still on their way. */
    fun cancelPendingSearch() {
        pendingSearch?.let { handler.removeCallbacks(it) }
        pendingSearch = null
        autocompleteTask?.cancel(true)
        addressByQueryTask?.cancel(true)
    }

    /** Asks for the popular places and the autocomplete hits, the latter nearest the pickup or the user. */
    fun search(query: String, stageType: BookingContent.StageType?) {
        // Cancels a previous query's tasks so the fields only ever hold the latest query's
        // lookups.
        autocompleteTask?.cancel(true)
        addressByQueryTask?.cancel(true)
        // Results are biased to the pickup once set, else the last fix; with neither known the
        // point is null.
        autocompleteTask = AutocompleteLookup.perform(query, stageType, pickupLatLng ?: LocationController.lastLatLng)
        addressByQueryTask = GetAddressByQuery.perform(query, stageType)
    }

    /**
     * A chosen address: a favourite's (no stage) goes to the favourite screens, any other becomes
     * the stage's address. A chosen pickup stops the pickup following the map.
     */
    fun selectAddress(address: AppAddress?, stageType: BookingContent.StageType?) {
        if (address == null) return
        if (stageType == null) {
            AddressHolder(address)
            return
        }
        if (stageType == BookingContent.StageType.PICKUP) {
            // Ends tracking first, so later map-middle lookups in handleAddressFound cannot
            // replace the chosen pickup.
            trackLocation = false
            pickupAddress = address
        }
        BookingController.getInstance().setAddressForStage(address, stageType)
    }

    /** Looks up the address at a point; isGps marks it as the user's own position. */
    fun resolveLocation(latLng: LatLng?, stageType: BookingContent.StageType?, isGps: Boolean) {
        // Runs even for a null point, so passing null just stops any lookup in flight.
        cancelReverseGeocode()
        if (latLng == null) return
        // Set before the task starts so the answer is tagged with this lookup's flag.
        reverseGeocodeGps = isGps
        reverseGeocodeTask = GetReverseGeocode.perform(latLng, stageType)
    }

    fun cancelReverseGeocode() {
        reverseGeocodeTask?.cancel(true)
        reverseGeocodeTask = null
    }

    /** The pickup moved: vehicles and their ETA are looked for there, and the recent places near it. */
    fun updatePickupLocation(latLng: LatLng?) {
        pickupLatLng = latLng
        VehicleMapController.getInstance().pickupLatLng = latLng
        if (latLng != null) {
            GetRecentAddressesForLocation.perform(latLng)
        } else {
            // Without a pickup, nearbyAddresses falls back to the recent places, and listeners are
            // told.
            locationAddresses = null
            RecentAddressesForLocationAvailable()
        }
    }

    fun refreshRecentAddresses() {
        GetRecentAddresses.perform()
        // The near-pickup list is only refreshed while a pickup is known.
        pickupLatLng?.let { GetRecentAddressesForLocation.perform(it) }
    }

    /** Forgets the user's places (sign-out). */
    fun clear() {
        cancelPendingSearch()
        cancelReverseGeocode()
        googlePlaceTask?.cancel(true)
        googlePlaceTask = null
        recentAddresses = emptyList()
        locationAddresses = null
        favouriteAddresses = null
        pickupAddress = null
    }

    fun reset() {
        clear()
        trackLocation = true
        pickupLatLng = null
    }

    @Subscribe
    fun handleAutocompleteLookup(autocompleteLookup: AutocompleteLookup) {
        if (autocompleteLookup.state == Tasks.State.SUCCESS) {
            // A failed lookup posts nothing, so the list already shown stays.
            AutocompleteList(autocompleteLookup.payload.content ?: emptyList())
        }
    }

    @Subscribe
    fun handleGetAddressByQuery(getAddressByQuery: GetAddressByQuery) {
        if (getAddressByQuery.state == Tasks.State.SUCCESS) {
            PopularAddressList(getAddressByQuery.payload.content ?: emptyList())
        }
    }

    @Subscribe
    fun handleGetRecentAddresses(getRecentAddresses: GetRecentAddresses) {
        if (getRecentAddresses.state == Tasks.State.SUCCESS) {
            // Marked recent so AddressState.of reports them as RECENT.
            recentAddresses = (getRecentAddresses.payload.content ?: emptyList()).onEach { it.isRecent = true }
            RecentAddressesAvailable()
        }
    }

    @Subscribe
    fun handleGetRecentAddressesForLocation(getRecentAddressesForLocation: GetRecentAddressesForLocation) {
        if (getRecentAddressesForLocation.state == Tasks.State.SUCCESS) {
            locationAddresses = (getRecentAddressesForLocation.payload.content ?: emptyList()).onEach { it.isRecent = true }
            RecentAddressesForLocationAvailable()
        }
    }

    /** No address at the point gives LocationController.noAddress. */
    @Subscribe
    fun handleGetReverseGeocode(getReverseGeocode: GetReverseGeocode) {
        // Cleared first, so cancelling after the answer has nothing left to cancel.
        reverseGeocodeTask = null
        val address = if (getReverseGeocode.state == Tasks.State.SUCCESS) getReverseGeocode.payload.content else null
        if (address != null) {
            // The flag comes from the caller, not the server. GPS outranks favourite and recent in
            // AddressState.of.
            address.isGPS = reverseGeocodeGps
            AddressStage(address, getReverseGeocode.stageType)
        } else {
            // A failure and an empty answer both give the noAddress sentinel, so every lookup ends
            // in exactly one AddressStage.
            AddressStage(LocationController.noAddress, getReverseGeocode.stageType)
        }
    }

    @Subscribe
    fun handleGooglePlaceLookup(googlePlaceLookup: GooglePlaceLookup) {
        googlePlaceTask = null
        if (googlePlaceLookup.state == Tasks.State.SUCCESS) {
            // A looked-up place is chosen exactly like a tapped one, including ending pickup
            // tracking.
            selectAddress(googlePlaceLookup.payload.content, googlePlaceLookup.stageType)
        }
    }

    @Subscribe
    fun handleGetFavouriteAddresses(getFavouriteAddresses: GetFavouriteAddresses) {
        if (getFavouriteAddresses.state == Tasks.State.SUCCESS) {
            // A failed fetch keeps the previous list, but the event is still posted with the
            // outcome.
            favouriteAddresses = getFavouriteAddresses.payload.content ?: emptyList()
        }
        FavouritesResponse(getFavouriteAddresses.state == Tasks.State.SUCCESS)
    }

    @Subscribe
    fun handleSaveFavourite(saveFavourite: SaveFavourite) {
        val saved = saveFavourite.state == Tasks.State.SUCCESS
        // On success the id is the server's (null if the answer had no content); on failure it is
        // the id that was sent.
        FavouriteRequest(saved, if (saved) saveFavourite.payload.content?.favouriteId else saveFavourite.favouriteId, saveFavourite.action)
        if (saved) GetFavouriteAddresses.perform()
    }

    @Subscribe
    fun handleDeleteFavourite(deleteFavourite: DeleteFavourite) {
        val deleted = deleteFavourite.state == Tasks.State.SUCCESS
        if (deleted) {
            // The deleted favourite leaves the local list at once, before the reload answers.
            favouriteAddresses = favouriteAddresses?.filter { it.favouriteId != deleteFavourite.favouriteId }
            GetFavouriteAddresses.perform()
        }
        FavouriteDeleted(deleted)
    }

    /** While the pickup follows the map, the address found at the map's middle becomes the pickup. */
    @Subscribe
    fun handleAddressFound(addressFound: AddressStage) {
        val address = addressFound.address
        // The sentinel is compared by identity, so a "no address" answer never becomes the pickup.
        // Only tracked pickup lookups apply.
        if (trackLocation && addressFound.stageType == BookingContent.StageType.PICKUP && address != null && address !== LocationController.noAddress) {
            pickupAddress = address
            BookingController.getInstance().setAddressForStage(address, BookingContent.StageType.PICKUP)
        }
    }
}
