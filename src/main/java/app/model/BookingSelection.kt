package app.model

import app.events.EventBus as EventDispatcher
import com.ralvirex.premiumapp3.feeddata.BookingContent

/**
 * Constructing an instance posts it to EventDispatcher, so creating it sends it.
 */
class BookingSelection(val bookingId: Int, @JvmField val booking: BookingContent) {
	init {
		EventDispatcher.post(this)
	}
}
