/*
 * Wraps three SharedPreferences files: a shared one, one for auto-login credentials, and a
 * per-user one named from the stored auto-login username. Most settings are stored as Gson JSON
 * strings and read back with a target class, while a few use native boolean, long or string
 * entries. Setting autoLoginUsername switches userPrefs to that user's file, so every user-scoped
 * read and write after it goes to the new file.
 */
package app.presentation

import android.content.Context
import android.content.SharedPreferences
import com.ralvirex.premiumapp3.ApplicationInstance
import com.ralvirex.premiumapp3.services.data.Settings
import com.bugsee.library.Bugsee
import com.google.android.gms.maps.model.LatLng
import com.google.gson.Gson
import com.google.maps.android.PolyUtil
import java.util.Calendar

object PreferenceStore {
    var prefs: SharedPreferences
    var autoLoginPrefs: SharedPreferences
    var userPrefs: SharedPreferences

    // Hints
    private const val DELIVERY_HINT_DISPLAYED = "DELIVERY_HINT_DISPLAYED"
    // Settings
    private const val LAST_MODIFIED_KEY = "LAST_MODIFIED"
    private const val DYNAMIC_SETTINGS_PREFIX = "Settings_"
    // Users
    private const val AUTOLOGIN_USERNAME_KEY = "AUTOLOGIN_USERNAME_KEY"
    private const val AUTOLOGIN_PASSWORD_KEY = "AUTOLOGIN_PASSWORD_KEY"
    // Bookings
    private const val RATING_PROMPTED_BOOKING = "RATING_PROMPTED_"
    private const val BOOKING_ROUTE = "BOOKING_ROUTE_"

    /**
     * Stores the JSON text of true, which isRatingPrompted reads back through getUserSetting; a
     * missing key gives null and so false.
     */
    @JvmStatic
    fun setRatingPrompted(bookingId: Int) =
        userPrefs.edit().putString(RATING_PROMPTED_BOOKING + bookingId, Gson().toJson(true)).apply()

    fun isRatingPrompted(bookingId: Int): Boolean =
        getUserSetting(RATING_PROMPTED_BOOKING + bookingId, Boolean::class.java) == true

    @Suppress("BooleanMethodIsAlwaysInverted")
    var isDeliveryHintDisplayed: Boolean
        get() = prefs.getBoolean(DELIVERY_HINT_DISPLAYED, false)
        set(isDisplayed) = prefs.edit().putBoolean(
            DELIVERY_HINT_DISPLAYED,
            isDisplayed
        ).apply()

    @JvmStatic
    fun setBookingRoute(bookingId: Int, route: String?) {
        userPrefs.edit().putString(BOOKING_ROUTE + bookingId, route).apply()
    }

    /**
     * Decodes the stored encoded polyline into points, returning null when no route is stored or
     * decoding throws.
     */
    fun getBookingRoute(bookingId: Int): List<LatLng?>? {
        try {
            val route = userPrefs.getString(BOOKING_ROUTE + bookingId, "")

            if (!route.isNullOrEmpty()) return PolyUtil.decode(route)
        } catch (ignored: Exception) {
        }
        return null
    }

    /**
     * Sets one Bugsee attribute per dynamic setting, named with the Settings_ prefix and holding
     * the value as JSON; a null settings object does nothing.
     */
    fun exportSettingsToBugsee(settings: Settings?) {
        if (settings != null) {
            for (setting in settings.mDynamicSettings.entries) {
                val settingName = DYNAMIC_SETTINGS_PREFIX + setting.key
                Bugsee.setAttribute(
                    settingName,
                    Gson().toJson(setting.value)
                )
            }
        }
    }

    /**
     * Returns null for a missing or empty entry. Otherwise Gson parses the JSON into cls, and
     * malformed JSON makes Gson throw.
     */
    fun <T> getSetting(key: String?, cls: Class<T>?): T? {
        val json = prefs.getString(key, null)
        return if (json?.isNotEmpty() == true) Gson().fromJson(json, cls) else null
    }


    fun putSetting(key: String?, obj: Any?) {
        prefs.edit().putString(key, Gson().toJson(obj)).apply()
    }

    fun <T> getUserSetting(key: String?, cls: Class<T>?): T? {
        val json = userPrefs.getString(key, null)
        return if (json?.isNotEmpty() == true) Gson().fromJson(json, cls) else null
    }

    fun putUserSetting(key: String?, obj: Any?) {
        userPrefs.edit().putString(key, Gson().toJson(obj)).apply()
    }

    var autoLoginPassword: String
        get() = autoLoginPrefs.getString(AUTOLOGIN_PASSWORD_KEY, "") ?: ""
        set(password) = autoLoginPrefs.edit().putString(AUTOLOGIN_PASSWORD_KEY, password).apply()

    fun getLastModified(): String = prefs.getString(LAST_MODIFIED_KEY, "") ?: ""

    /**
     * Stored as epoch milliseconds under the key ImageLoader reads for the passenger image cache
     * key; an unset value reads as 0 ms.
     */
    var passengerImageDate: Calendar
        get() = Calendar.getInstance().apply { timeInMillis = userPrefs.getLong("PASSENGER_IMAGE_DATE", 0) }
        set(date) = userPrefs.edit().putLong("PASSENGER_IMAGE_DATE", date.timeInMillis).apply()

    /**
     * True only when both the username and the password are non-empty.
     */
    fun isAutoLoginAvailable(): Boolean =
        (autoLoginPrefs.getString(
            AUTOLOGIN_USERNAME_KEY,
            ""
        ).isNullOrEmpty().not() &&
                autoLoginPassword.isEmpty().not())

    var autoLoginUsername: String
        get() = autoLoginPrefs.getString(AUTOLOGIN_USERNAME_KEY, "") ?: ""
        set(username) {
            autoLoginPrefs.edit().putString(AUTOLOGIN_USERNAME_KEY, username).apply()
            // Uses the same USER- naming as init, so after a restart the same user reopens the
            // same file.
            userPrefs = ApplicationInstance.instance!!.getSharedPreferences("USER-" + username, Context.MODE_PRIVATE)
        }

    /**
     * autoLoginPrefs is opened before userPrefs because the per-user file name depends on the
     * username stored there.
     */
    init {
        prefs = ApplicationInstance.instance!!.getSharedPreferences(
            "preferences", Context.MODE_PRIVATE
        )
        autoLoginPrefs =
            ApplicationInstance.instance!!.getSharedPreferences(
                "AUTOLOGIN_SHARED_PREFERENCES",
                Context.MODE_PRIVATE
            )

        val username = autoLoginPrefs.getString(AUTOLOGIN_USERNAME_KEY, "")
        userPrefs =
            ApplicationInstance.instance!!.getSharedPreferences("USER-$username", Context.MODE_PRIVATE)
    }
}
