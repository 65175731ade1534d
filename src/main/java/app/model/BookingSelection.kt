package app.model

import app.events.EventBus
import com.ralvirex.premiumapp3.feeddata.BookingContent

/**
 * Constructing an instance posts it to EventBus, so creating it sends it.
 */
class BookingSelection(val bookingId: Int, @JvmField val booking: BookingContent) {
	init {
		EventBus.post(this)
	}
}
