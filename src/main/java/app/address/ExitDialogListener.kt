package app.address

import android.os.Handler
import com.ralvirex.premiumapp3.ui.dialogs.CustomMessageDialogFragment

/**
 * Resets the booking state, clears the selected booking and finishes the presentation.
 */
class ExitDialogListener(val host: PlaceBookingFragment) : CustomMessageDialogFragment.OnCancelListener {

    override fun onCancel() {
        host.run {
            placeBookingController.reset()
            bookingController.selectedBooking = null
            presentationController.clear()
            // Finishing is posted to run after the current work, so the reset and clear above
            // finish first.
            Handler().post { presentationController.finish() }
        }
    }
}
