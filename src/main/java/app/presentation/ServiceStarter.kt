/*
 * Sets bootstrapping first so the following UI-state update already sees it.
 */
package app.presentation

import com.ralvirex.premiumapp3.services.ServiceController

object ServiceStarter : Runnable {
    override fun run() {
        ServiceController.bootstrapping = true
        ServiceController.updateUiState()
    }
}
