/*
 * Wraps autocomplete address results and posts itself to EventBus when constructed.
 */
package app.model

import app.events.EventBus
import com.ralvirex.premiumapp3.feeddata.AutocompleteAddress

class AutocompleteList(
    val addresses: List<AutocompleteAddress>
) {
    init {
        EventBus.post(this)
    }
}
