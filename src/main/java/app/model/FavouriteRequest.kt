package app.model

import app.events.EventBus
import com.ralvirex.premiumapp3.feed.SaveFavourite

/**
 * Constructing an instance posts it to EventBus, so creating it sends it.
 */
class FavouriteRequest(val favourite: Boolean, val id: Long?, val action: SaveFavourite.Action) {
	init {
		EventBus.post(this)
	}
}
