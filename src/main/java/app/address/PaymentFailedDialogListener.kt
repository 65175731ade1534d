package app.address

import com.ralvirex.premiumapp3.ui.dialogs.CustomMessageDialogFragment

class PaymentFailedDialogListener(private val fragment: PlaceBookingFragment) : CustomMessageDialogFragment.OnMessageDialogListener {

    /**
     * The card payment was declined: closing the message gives the attempt up.
     */
    override fun onConfirm(tag: String?) {
        fragment.dismissDialog()
    }
}
