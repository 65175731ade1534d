package app.presentation

import com.ralvirex.premiumapp3.services.PermissionsController
import com.ralvirex.premiumapp3.ui.dialogs.CustomMessageDialogFragment

class LocationRequestDismissListener :
    CustomMessageDialogFragment.OnDismissListener {
    override fun onDismiss() {
        PermissionsController.pendingModules.add(PermissionsController.Modules.Location)
    }
}
