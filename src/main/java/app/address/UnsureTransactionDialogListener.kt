/*
 * On confirm, closes the open dialog and asks the presentation controller to call the vendor,
 * passing null.
 */
package app.address

import com.ralvirex.premiumapp3.ui.dialogs.CustomMessageDialogFragment

class UnsureTransactionDialogListener(private val fragment: PlaceBookingFragment) : CustomMessageDialogFragment.OnMessageDialogListener {

    override fun onConfirm(tag: String?) {
        fragment.dismissDialog()
        fragment.presentationController.callVendor(null)
    }
}
