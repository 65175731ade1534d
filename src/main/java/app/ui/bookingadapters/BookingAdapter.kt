package app.ui.bookingadapters

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.ui.databinding.BookingListItemBinding
import com.ralvirex.premiumapp3.feeddata.BookingContent
import java.text.DateFormat

/**
 * Rows of the booking list: the upcoming bookings, or the completed ones when showCompleted is
 * set. The lists are filled by the screen, which then calls a notify method.
 */
class BookingAdapter(
	private val context: Context,
	private val onBookingClicked: (BookingContent) -> Unit
) : RecyclerView.Adapter<BookingAdapter.BookingViewHolder>() {

	var showCompleted = false
	val upcomingBookings = ArrayList<BookingContent>()
	val completedBookings = ArrayList<BookingContent>()

	/**
	 * Every callback reads through this, so after changing showCompleted call a notify method to
	 * keep count and rows in step.
	 */
	fun currentItems(): List<BookingContent> = if (showCompleted) completedBookings else upcomingBookings

	override fun getItemCount(): Int = currentItems().size

	override fun onBindViewHolder(holder: BookingViewHolder, position: Int) {
		val booking = currentItems()[position]

		val pickupDate = booking.pickupDate
		// A booking without a pickup date clears the text, so a reused row shows no earlier date.
		holder.binding.bookingDate.text = if (pickupDate != null)
			DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT).format(pickupDate.time) else ""
		holder.binding.bookingStatus.text = context.getString(booking.bookingStatus.statusAsString)
		holder.binding.bookingPickup.text = booking.fromAddress?.addressFirstLine
		holder.binding.bookingDestination.text = booking.toAddress?.addressFirstLine
		// Set on every bind, so a reused row reports the booking it now shows.
		holder.binding.root.setOnClickListener { onBookingClicked(booking) }
	}

	override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BookingViewHolder =
		BookingViewHolder(BookingListItemBinding.inflate(LayoutInflater.from(context), parent, false))

	class BookingViewHolder(val binding: BookingListItemBinding) : RecyclerView.ViewHolder(binding.root)
}
