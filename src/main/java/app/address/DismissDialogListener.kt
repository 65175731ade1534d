/*
 * Forwards a cancel from the custom message dialog to the booking fragment's dismissDialog.
 */
package app.address

import com.ralvirex.premiumapp3.ui.dialogs.CustomMessageDialogFragment

class DismissDialogListener(private val fragment: PlaceBookingFragment) : CustomMessageDialogFragment.OnCancelListener {

    override fun onCancel() {
        fragment.dismissDialog()
    }

}
