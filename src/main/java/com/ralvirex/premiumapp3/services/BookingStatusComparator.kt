package com.ralvirex.premiumapp3.services

import com.ralvirex.premiumapp3.feeddata.BookingContent
import com.ralvirex.premiumapp3.feeddata.BookingStatus

/**
 * Sort order: weight 1 (Cancelled, NoFare, Stopped, Completed) first, then 2 (BookedActive,
 * Dispatched, VehicleArrived, PassengerOnBoard), then 3 (all other statuses).
 */
internal object BookingStatusComparator : Comparator<BookingContent> {

    /**
     * @return weight of booking status, used to sort bookings
     */
    private fun getBookingWeight(booking: BookingContent): Int {
        when (booking.bookingStatus) {
            BookingStatus.Cancelled, BookingStatus.NoFare, BookingStatus.Stopped, BookingStatus.Completed -> return 1
            BookingStatus.VehicleArrived, BookingStatus.PassengerOnBoard, BookingStatus.Dispatched, BookingStatus.BookedActive -> return 2
            else -> return 3
        }
    }

    override fun compare(lhs: BookingContent, rhs: BookingContent): Int {

        val bookingWeightA = getBookingWeight(lhs)
        val bookingWeightB = getBookingWeight(rhs)

        if (bookingWeightA == bookingWeightB)
        {
            // both are current or both are past or both are future

            if (lhs.utcPickupDate == rhs.utcPickupDate) {
                return 0
            }

            // Upcoming bookings are ordered by ascending pickup date, all others by descending pickup date
            if (lhs.isUpcoming && rhs.isUpcoming) {
                return if (lhs.getUTCPickupDate().after(rhs.getUTCPickupDate())) 1 else -1
            }

            return if (lhs.getUTCPickupDate().before(rhs.getUTCPickupDate())) 1 else -1

        } else if (bookingWeightA > bookingWeightB) {
            return 1
        } else {
            return -1
        }
    }
}
