// Stand-in for Google Play services' com.google.android.gms.common.GoogleApiAvailability (play-services-base):
// the device's Play services as the app sees them. No machine here has them, so it reports them present
// (ConnectionResult.SUCCESS); only a test's own call, setServicesMissing(true), makes it report them missing.
// Written in Kotlin so that kotlinc, which runs after the build unpacks play-services-base (kept: SmsRetriever's
// client needs it), writes this class over the library's own copy on every build.
package com.google.android.gms.common

import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import com.google.android.gms.base.R

class GoogleApiAvailability : GoogleApiAvailabilityLight() {

    override fun isGooglePlayServicesAvailable(context: Context): Int =
        isGooglePlayServicesAvailable(context, GOOGLE_PLAY_SERVICES_VERSION_CODE)

    /**
     * minApkVersion is ignored here; Play services' own check compares it with the installed
     * version.
     */
    override fun isGooglePlayServicesAvailable(context: Context, minApkVersion: Int): Int =
        if (servicesMissing) ConnectionResult.SERVICE_MISSING else ConnectionResult.SUCCESS

    /** A dialog offering to install, update or enable Play services; null when the error is not one the user can fix. */
    fun getErrorDialog(activity: Activity, errorCode: Int, requestCode: Int): Dialog? {
        if (!isUserResolvableError(errorCode)) return null
        val (title, text, button) = when (errorCode) {
            ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED -> Triple(R.string.common_google_play_services_update_title,
                R.string.common_google_play_services_update_text, R.string.common_google_play_services_update_button)
            ConnectionResult.SERVICE_DISABLED -> Triple(R.string.common_google_play_services_enable_title,
                R.string.common_google_play_services_enable_text, R.string.common_google_play_services_enable_button)
            else -> Triple(R.string.common_google_play_services_install_title,
                R.string.common_google_play_services_install_text, R.string.common_google_play_services_install_button)
        }
        val appName = activity.applicationInfo.loadLabel(activity.packageManager)
        val resolution = getErrorResolutionIntent(activity, errorCode, "d")
        return AlertDialog.Builder(activity)
            .setTitle(title)
            .setMessage(activity.getString(text, appName))
            .setPositiveButton(button) { _, _ -> resolution?.let { activity.startActivityForResult(it, requestCode) } }
            .create()
    }

    /**
     * Called by the library's own GoogleApiManager when a client (SmsRetriever's) can't connect to Play
     * services: offers the user no resolution, so the request fails instead of waiting.
     */
    fun zah(context: Context, result: ConnectionResult, requestCode: Int): Boolean = false

    companion object {
        private val instance = GoogleApiAvailability()

        @Volatile
        private var servicesMissing = false

        @JvmStatic
        fun getInstance(): GoogleApiAvailability = instance

        /** For tests: makes the device's Play services missing (true) or present again (false). */
        @JvmStatic
        fun setServicesMissing(missing: Boolean) {
            servicesMissing = missing
        }
    }
}
