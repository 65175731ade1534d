/*
 * Confirming the dialog makes the host fragment reload its booking; the tag is ignored.
 */
package app.address

import com.ralvirex.premiumapp3.ui.dialogs.CustomMessageDialogFragment

class ReloadBookingListener(val host: PlaceBookingFragment) : CustomMessageDialogFragment.OnMessageDialogListener {

    override fun onConfirm(tag: String?) {
        host.reloadBooking()
    }
}
