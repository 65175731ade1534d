/*
 * On dialog confirm, restarts the booking search with forceAsap set. This happens only while the
 * controller still holds journey details; the tag is ignored.
 */
package app.address

import com.ralvirex.premiumapp3.ui.dialogs.CustomMessageDialogFragment

class ResumeBookingListener(private val fragment: PlaceBookingFragment) : CustomMessageDialogFragment.OnMessageDialogListener {
    override fun onConfirm(tag: String?) {
        val pbc = fragment.placeBookingController
        if (pbc.journeyDetails != null) {
            pbc.forceAsap = true
            pbc.startSearch()
        }
    }
}
