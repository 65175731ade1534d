package app.model

import app.events.EventBus as EventDispatcher
import com.ralvirex.premiumapp3.feed.SaveFavourite

/**
 * Constructing an instance posts it to EventDispatcher, so creating it sends it.
 */
class FavouriteRequest(val favourite: Boolean, val id: Long?, val action: SaveFavourite.Action) {
	init {
		EventDispatcher.post(this)
	}
}
