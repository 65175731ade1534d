/*
 * Maps each feature module to the Android runtime permissions it needs, and drives the request for
 * them. requestPermissions does one of three things: it runs a module's one-time rationale action,
 * asks the system through the attached activity, or defers to requestPermissionsNow until the
 * service layer has finished bootstrapping. pendingModules and rationaleShown stop repeat prompts,
 * and the module ordinal is used as the request code. activity must be set before a request fires.
 */
package com.ralvirex.premiumapp3.services

import android.Manifest.permission.ACCESS_COARSE_LOCATION
import android.Manifest.permission.ACCESS_FINE_LOCATION
import android.Manifest.permission.CALL_PHONE
import android.Manifest.permission.CAMERA
import android.Manifest.permission.READ_PHONE_STATE
import android.content.pm.PackageManager
import android.os.Handler
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import app.events.EventBus
import app.model.DialogConfig
import app.presentation.LocationRequestConfirmListener
import app.presentation.LocationRequestDismissListener
import com.ralvirex.premiumapp3.ApplicationInstance
import com.ralvirex.premiumapp3.ui.dialogs.CustomMessageDialogFragment
import com.caronaapp.rs.R
import java.util.EnumMap
import java.util.HashSet

object PermissionsController {
    /**
     * Built without a looper, so it binds to the thread that first touches this object, and the
     * delayed retries run on that thread.
     */
    private val handler = Handler()

    var activity: FragmentActivity? = null

    private val permissionsByModule: MutableMap<Modules, List<String>> = EnumMap(Modules::class.java)
    val pendingModules: MutableSet<Modules> = HashSet()
    /**
     * Private and never cleared, so each rationale runs at most once per process.
     */
    private val rationaleShown: MutableSet<Modules> = HashSet()

    enum class Modules(val rationaleAction: (() -> Unit)?) {
        Location({
            DialogConfig(
                    title = R.string.location_permission_title,
                    message = R.string.location_permission_message,
                    style = CustomMessageDialogFragment.DialogStyle.TWO_ICON,
                    purpose = CustomMessageDialogFragment.DialogPurpose.REQUEST,
                    confirmListener = LocationRequestConfirmListener(),
                    cancelListener = LocationRequestDismissListener()
            )
        }),
        Telephony(null),
        Camera(null),
        MakeCall(null);

        // Only Location supplies an action, so only Location takes the rationale path.
        val hasRationale = rationaleAction != null
    }

    init {
        permissionsByModule[Modules.Location] = listOf(ACCESS_COARSE_LOCATION, ACCESS_FINE_LOCATION)
        permissionsByModule[Modules.Telephony] = listOf(READ_PHONE_STATE)
        permissionsByModule[Modules.MakeCall] = listOf(CALL_PHONE)
        permissionsByModule[Modules.Camera] = listOf(CAMERA)
    }

    @JvmStatic
    fun requestPermissions(module: Modules, forcePrompt: Boolean) {
        val permissions = permissionsByModule[module]!!

        // Acts on the first permission that is not granted, then stops; if all are granted,
        // nothing happens. The request always covers the module's whole permission list.
        for (permission in permissions) {
            if (ContextCompat.checkSelfPermission(ApplicationInstance.instance!!, permission) == PackageManager.PERMISSION_GRANTED) {
                continue
            }

            // Check that a request hasn't already been sent.
            if (!pendingModules.contains(module) && !forcePrompt && module.hasRationale) {
                // Example: an unforced Location call with nothing pending runs the rationale once.
                // Repeating the call then does nothing, and only forcePrompt reaches the system
                // prompt.
                if (!rationaleShown.contains(module)) {
                    rationaleShown.add(module)
                    module.rationaleAction!!.invoke()
                }
            } else if (!pendingModules.contains(module) || forcePrompt) {
                // Delay the request if necessary.
                if (ServiceController.uiState == ServiceController.UIState.BOOTSTRAP || !ServiceController.servicesReady) {
                    handler.postDelayed({ requestPermissionsNow(module) }, 1000)
                } else {
                    pendingModules.add(module)
                    ActivityCompat.requestPermissions(activity!!, permissions.toTypedArray(), module.ordinal)
                }
            }
            break
        }
    }

    /**
     * Skips the grant and pending checks, and retries every 1000 ms while startup is in BOOTSTRAP
     * or services are not ready, with no limit on retries.
     */
    fun requestPermissionsNow(module: Modules) {
        // Delay the request if necessary.
        if (ServiceController.uiState == ServiceController.UIState.BOOTSTRAP || !ServiceController.servicesReady) {
            handler.postDelayed({ requestPermissionsNow(module) }, 1000)
        } else {
            pendingModules.add(module)
            ActivityCompat.requestPermissions(activity!!, permissionsByModule[module]!!.toTypedArray(), module.ordinal)
        }
    }

    @JvmStatic
    fun hasPermissions(module: Modules): Boolean {
        val permissions = permissionsByModule[module]!!

        for (permission in permissions)
        {
            // Check that the actual permission is set.
            if (ContextCompat.checkSelfPermission(ApplicationInstance.instance!!, permission) == PackageManager.PERMISSION_DENIED) {
                return false
            }
        }

        return true
    }
}
