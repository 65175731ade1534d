package app.address

import android.os.Handler
import com.ralvirex.premiumapp3.ui.dialogs.CustomMessageDialogFragment

/**
 * Resets the booking state and leaves the booking for the home screen.
 */
class ExitDialogListener(val host: PlaceBookingFragment) : CustomMessageDialogFragment.OnCancelListener {

    override fun onCancel() {
        host.run {
            placeBookingController.reset()
            // Leaving is posted to run after the current work, so the reset above finishes first.
            Handler().post { presentationController.popToHome() }
        }
    }
}
