/*
 * Holds startup flags that are set elsewhere in the app, and derives from them which screen state
 * the UI should be in. updateUiState recomputes uiState from the current flags and then builds a
 * UIStateUpdated, so it must be called after any flag change for the new state to take effect.
 */
package com.ralvirex.premiumapp3.services

import app.model.UIStateUpdated
import app.presentation.PreferenceStore
import com.ralvirex.premiumapp3.ApplicationInstance
import com.ralvirex.premiumapp3.services.ServiceController.UIState.*
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability

object ServiceController {
    var servicesReady = false
    var appEnabled: Boolean? = null
    @JvmField
    var servicesEnabledCheck = false
    var updateRequired = false
    @JvmField
    var registrationPending = false
    var skipPrompt = false
    var bypassProfile = false
    var bootstrapping = false
    var startedInProcess = false
    var uiState = STARTING

    @JvmStatic
    fun updateUiState() {
        // True while the startup checks have not settled on a final screen yet.
        val passcheck = !servicesEnabledCheck ||
                        appEnabled == null ||
                        (appEnabled!! && PreferenceStore.isAutoLoginAvailable() && !skipPrompt) ||
                        (appEnabled!! && ProfileController.isLoggedIn && !bypassProfile)

        uiState = if (!bootstrapping && passcheck) {
            STARTING
        }
        else if (bootstrapping && passcheck) {
            BOOTSTRAP
        } else {
            // Reaching here means passcheck is false, so appEnabled is non-null. Missing Play
            // services wins over every other state and, unlike the other outcomes, leaves
            // bootstrapping set.
            val available = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(ApplicationInstance.instance!!) == ConnectionResult.SUCCESS

            if (!available) {
                UPDATE_GOOGLE
            } else if (!appEnabled!!) {
                bootstrapping = false
                APP_NOT_ENABLED
            } else if (updateRequired) {
                bootstrapping = false
                UPDATE_REQUIRED
            } else if (ProfileController.isLoggedIn && !registrationPending) {
                bootstrapping = false
                MAIN
            } else {
                bootstrapping = false
                REGISTRATION_OR_LOGIN
            }
        }

        UIStateUpdated()
    }

    enum class UIState {
        STARTING,
        BOOTSTRAP,
        UPDATE_REQUIRED,
        UPDATE_GOOGLE,
        REGISTRATION_OR_LOGIN,
        MAIN,
        APP_NOT_ENABLED,
    }
}
