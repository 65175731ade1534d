package app.address

import com.ralvirex.premiumapp3.ui.dialogs.CustomMessageDialogFragment

class PlaceBookingDialogListener(val host: PlaceBookingFragment) : CustomMessageDialogFragment.OnMessageDialogListener {

    override fun onConfirm(tag: String?) {
        with(host.placeBookingController) {
            // Does nothing when there are no journey details to book with.
            if (journeyDetails != null) {
                // Just place the booking again but with duplicate booking detection turned off.
                detectDuplicateBookings = false
                startSearch()
            }
        }
    }

}
