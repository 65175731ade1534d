package app.address

import com.ralvirex.premiumapp3.ui.dialogs.CustomMessageDialogFragment

class DismissDialogListener(private val fragment: PlaceBookingFragment) : CustomMessageDialogFragment.OnDismissListener {

    /**
     * Closing the dialog any way other than a button still clears the fragment's dialog state.
     */
    override fun onDismiss() {
        fragment.dismissDialog()
    }

}
