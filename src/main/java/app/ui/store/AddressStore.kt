package app.ui.store

import com.ralvirex.premiumapp3.feeddata.AppAddress

/**
 * The search results an address list shows: the popular places and the autocomplete hits as they
 * arrive, and both together in the order they are listed.
 */
class AddressStore {
    /**
     * Both lists below together, in the order the list shows them.
     */
    val allAddresses = ArrayList<AppAddress>()
    val autocompleteAddresses = ArrayList<AppAddress>()
    val popularAddresses = ArrayList<AppAddress>()
}
