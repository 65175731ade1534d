package app.address

import com.ralvirex.premiumapp3.ui.dialogs.CustomMessageDialogFragment

class ErrorDialogListener(private val fragment: PlaceBookingFragment) : CustomMessageDialogFragment.OnMessageDialogListener {

    /**
     * The booking could not be made: closing the message gives the attempt up.
     */
    override fun onConfirm(tag: String?) {
        fragment.dismissDialog()
    }
}
