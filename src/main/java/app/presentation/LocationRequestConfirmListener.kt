/*
 * Confirming the location prompt asks PermissionsController to request the Location module's
 * permissions, passing true.
 */
package app.presentation

import com.ralvirex.premiumapp3.services.PermissionsController
import com.ralvirex.premiumapp3.ui.dialogs.CustomMessageDialogFragment

class LocationRequestConfirmListener : CustomMessageDialogFragment.OnMessageDialogListener {
    override fun onConfirm(text: String?) = PermissionsController.requestPermissions(
        PermissionsController.Modules.Location,
        true
    )
}
