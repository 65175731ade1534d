/*
 * Carries a permissions-controller module id and posts itself to EventBus on construction.
 */
package app.model

import app.events.EventBus
import com.ralvirex.premiumapp3.services.PermissionsController

class ModuleRequest(val moduleId: PermissionsController.Modules) {
    init {
        EventBus.post(this)
    }
}
