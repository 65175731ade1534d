/*
 * Cancelling the location prompt adds Location to PermissionsController's pendingModules instead
 * of requesting it now.
 */
package app.presentation

import com.ralvirex.premiumapp3.services.PermissionsController
import com.ralvirex.premiumapp3.ui.dialogs.CustomMessageDialogFragment

class LocationRequestDismissListener :
    CustomMessageDialogFragment.OnCancelListener {
    override fun onCancel() {
        PermissionsController.pendingModules.add(PermissionsController.Modules.Location)
    }
}
