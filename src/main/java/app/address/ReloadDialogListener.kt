/*
 * Handles dialog confirmation by calling reloadBooking on the host fragment, whatever the dialog
 * tag.
 */
package app.address

import com.ralvirex.premiumapp3.ui.dialogs.CustomMessageDialogFragment

class ReloadDialogListener(val host: PlaceBookingFragment) : CustomMessageDialogFragment.OnMessageDialogListener {
    override fun onConfirm(tag: String?) {
        host.reloadBooking()
    }
}
