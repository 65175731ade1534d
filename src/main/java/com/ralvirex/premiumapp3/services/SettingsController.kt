/*
 * Keeps the app's server-configured settings in one shared object. On first use it restores saved
 * settings or loads a bundled preferences file, then listens on the event bus for downloads. Each
 * downloaded preference is turned into a typed value in a dynamic map, and a JSON round trip maps
 * that map onto the typed translated settings. Preferences marked as blobs are fetched as files,
 * and the settings are only saved once every blob has arrived. Saving also builds the country
 * tables, vehicle marker bitmaps, default location and payment setup, then starts the registration
 * check that leads to auto-login or a UI update. Failed requests are retried on a main-thread
 * handler that removeTasks can clear.
 */
package com.ralvirex.premiumapp3.services

import android.content.res.ColorStateList
import android.graphics.BitmapFactory
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.util.Base64
import androidx.core.content.ContextCompat
import androidx.core.graphics.ColorUtils
import app.annotations.BlobField
import app.data.NationalAppCity
import app.events.EventBus
import app.model.PreferencesDownloaded
import app.presentation.PreferenceStore
import app.presentation.ImageLoader
import app.presentation.StringListType
import app.presentation.VehicleMapController
import com.ralvirex.premiumapp3.ApplicationInstance
import com.ralvirex.premiumapp3.feed.AppPreferences
import com.ralvirex.premiumapp3.feed.GetBlobPreference
import com.ralvirex.premiumapp3.feed.IsPremiumAppV4EnabledInRegistration
import com.ralvirex.premiumapp3.feed.Login
import com.ralvirex.premiumapp3.feeddata.AppPreferencesResult
import com.ralvirex.premiumapp3.feeddata.BlobPreference
import com.ralvirex.premiumapp3.feeddata.BookingContent
import com.ralvirex.premiumapp3.feeddata.ImagePreference
import com.ralvirex.premiumapp3.feeddata.Preference
import com.ralvirex.premiumapp3.services.data.Settings
import com.ralvirex.premiumapp3.services.data.TranslatedSettings
import com.ralvirex.premiumapp3.utils.Tasks
import com.ralvirex.premiumapp3.utils.Utility
import com.ralvirex.premiumapp3.utils.forEach
import com.bugsee.library.Bugsee
import com.caronaapp.rs.R
import com.google.android.gms.maps.model.LatLng
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import android.location.Location
import com.mypos.mobilepaymentssdk.MyPosConfiguration
import org.greenrobot.eventbus.Subscribe
import org.json.JSONException
import org.json.JSONObject
import java.io.BufferedInputStream
import java.io.BufferedReader
import java.io.ByteArrayInputStream
import java.io.File
import java.io.FileInputStream
import java.io.InputStream
import java.io.InputStreamReader
import java.text.DecimalFormat
import java.text.NumberFormat
import java.util.ArrayList
import java.util.Currency
import java.util.HashMap
import java.util.Locale
import java.util.concurrent.ConcurrentLinkedQueue
import java.util.zip.ZipInputStream
import kotlin.math.pow

/**
 * A Kotlin object, so init runs once on first access, and every caller shares the fields below.
 */
object SettingsController {
    private val placeBookingController: PlaceBookingController by lazy { PlaceBookingController.getInstance() }
    private val bookingController: BookingController by lazy { BookingController.getInstance() }
    private val vehicleController: VehicleMapController by lazy { VehicleMapController.getInstance() }
    /**
     * Assigned in init on both paths, either the restored copy or a fresh default, so it is set
     * before any handler or getter runs.
     */
    lateinit var settings: Settings
    /**
     * Set only when a download needs blobs; handleGetBlobPreference saves once the loaded queue
     * contains every entry of this list.
     */
    lateinit var blobPreferences: MutableList<BlobPreference>
    /**
     * Blob preferences whose bundled preload resource was not found; they are fetched with the
     * next server response unless that response names them again.
     */
    private val missingBlobPreferences: MutableList<BlobPreference> = ArrayList()
    /**
     * Concurrent queue of blobs fetched since the last download; it is cleared before each new
     * round of blob requests.
     */
    private val loadedBlobPreferences = ConcurrentLinkedQueue<BlobPreference>()
    /**
     * Used as state sets by createButtonColorStateList, where the first matching set wins, so
     * their order there matters.
     */
    private val pressedStates = intArrayOf(android.R.attr.state_pressed, android.R.attr.state_enabled)
    private val hoveredFocusedStates = intArrayOf(android.R.attr.state_hovered, android.R.attr.state_focused, android.R.attr.state_enabled)
    private val focusedStates = intArrayOf(android.R.attr.state_focused, android.R.attr.state_enabled)
    private val hoveredStates = intArrayOf(android.R.attr.state_hovered, android.R.attr.state_enabled)
    private val enabledStates = intArrayOf(android.R.attr.state_enabled)
    /**
     * A negative attribute matches only when that state is absent, that is, a disabled view.
     */
    private val disabledStates = intArrayOf(-android.R.attr.state_enabled)
    /**
     * An empty set matches every state, so it must come last in any list it is in.
     */
    private val emptyStates = intArrayOf()

    /**
     * Checked first in saveSettings; an area name found here takes this code and skips the search
     * through Locale display names.
     */
    val countryCodeOverrides: Map<String, String> = mapOf("NETHERLANDS ANTILLES" to "AN",
    "SAINT BARTHELEMY" to "BL",
    "DEMOCRATIC REPUBLIC OF THE CONGO" to "CD",
    "REPUBLIC OF THE CONGO" to "CG",
    "IVORY COAST" to "CI",
    "CZECH REPUBLIC" to "CZ",
    "FALKLAND ISLANDS" to "FK",
    "MACEDONIA" to "MK",
    "BURMA (MYANMAR)" to "MM",
    "MACAU" to "MO",
    "GAZA STRIP" to "PS",
    "SAO TOME AND PRINCIPE" to "ST",
    "SWAZILAND" to "SZ",
    "TURKS AND CAICOS ISLANDS" to "TC",
    "SAINT VINCENT AND THE GRENADINES" to "VC",
    "US VIRGIN ISLANDS" to "VI")
    /**
     * Filled by saveSettings and keyed by uppercase ISO country code; kept across saves and never
     * cleared here.
     */
    val countryDisplayNames = HashMap<String, String>()
    val countryAreaCodes = HashMap<String, String>()
    val countryAreaIds = HashMap<String, String>()
    /**
     * Ordered list of the country codes in the maps above, with each code listed once.
     */
    val countryCodes = ArrayList<String>()
    var startupLogoBytes: ByteArray? = null
    /**
     * Cached contents of the map style file; getMapStyleJson reads the file only while this is
     * null.
     */
    private var mapStyleJson: String? = null
    /**
     * Zip bytes of the vehicle marker icons, read from the blob file on the first save and then
     * reused until clearCaches.
     */
    var vehicleMarkerIconBytes: ByteArray? = null
    // Runs the delayed retries of the settings and blob requests
    private val handler = Handler(Looper.getMainLooper())

    init {
        // The settings saved under SETTINGS are trusted only when the stored version code equals
        // 8508; a missing key reads as 0 and falls into the else branch.
        val savedSettings: Settings? = when (PreferenceStore.prefs.getInt("SETTING_VERSION_CODE_KEY", 0)) {
            8508 -> {
                val storedSettings = PreferenceStore.getSetting("SETTINGS", Settings::class.java)
                PreferenceStore.exportSettingsToBugsee(storedSettings)
                storedSettings
            }
            else -> {
                // Any other version code drops the saved settings and records 8508, so the next
                // start can restore what saveSettings writes.
                PreferenceStore.prefs.edit().remove("SETTINGS").apply()
                PreferenceStore.prefs.edit().putInt("SETTING_VERSION_CODE_KEY", 8508).apply()
                null
            }
        }

        // With nothing restored, defaults are built from the bundled preferences file instead.
        if (savedSettings == null) {
            settings = Settings()
            try {
                // Read from the class loader's resources, not from the files directory that blob
                // downloads use.
                val reader = SettingsController::class.java.classLoader.getResourceAsStream("preload_app_preferences.json")
                val appPreferencesJson = readStream(reader)
                reader.close()

                val preload = Gson().fromJson<AppPreferences>(appPreferencesJson, AppPreferences::class.java)
                // The preload payload goes through the same conversion as a server response, so
                // translatedSettings is built before any blobs are looked up.
                applyPreferences(preload.payload)
                if (containsTranslatedPreference(preload.payload.content.preferences)) {
                    val list = collectBlobPreferences(preload.payload.content.preferences)
                    // Bundled blob files are copied in where present; any with no bundled resource
                    // are recorded as missing.
                    loadPreloadBlobs(list)
                }
                val lastModified = preload.payload.content.lastModified
                // Stored under the same key saveSettings uses, so the later request can send this
                // stamp.
                PreferenceStore.prefs.edit().putString("LAST_MODIFIED", lastModified).apply()
            }
            catch (ex: Exception) {
            }
        }
        else {
            settings = savedSettings
        }

        // Registers only after settings is assigned, so no subscriber method can see it
        // uninitialised.
        EventBus.register(SettingsController)
    }

    /**
     * Reads the whole stream line by line and appends "\n" after every line, so "a\nb" becomes
     * "a\nb\n"; the stream is closed before returning.
     */
    fun readStream(stream: InputStream): String {
        val reader = BufferedReader(InputStreamReader(stream))
        val builder = StringBuilder()

        var line: String? = reader.readLine()

        while (line != null) {
            builder.append(line)
            builder.append("\n")

            line = reader.readLine()
        }
        reader.close()

        return builder.toString()
    }

    fun loadPreloadBlobs(preferences: List<BlobPreference>) {
        for (preference in preferences) {
            // The resource name is "preload_" plus the lowercased preference name, so a preference
            // named MapStyle looks for preload_mapstyle.
            val reader = SettingsController::class.java.classLoader.getResourceAsStream("preload_${preference.name.lowercase(Locale.ENGLISH)}")
            if (reader == null) {
                missingBlobPreferences.add(preference)
            }
            else {
                GetBlobPreference.setBlobFile(preference, reader)
            }
        }
    }

    /**
     * Returns the BlobPreference objects for every preference that has a non-empty value and
     * matches a TranslatedSettings field marked with BlobField. It reads them from
     * mDynamicSettings, so applyPreferences must already have run on the same list.
     */
    fun collectBlobPreferences(preferences: List<Preference>): ArrayList<BlobPreference> {
        val result = ArrayList<BlobPreference>()

        for (preference in preferences) {
            for (field in TranslatedSettings::class.java.declaredFields) {
                val serializedName = field.getAnnotation(SerializedName::class.java)
                val blobField = field.getAnnotation(BlobField::class.java)
                if (blobField == null || serializedName?.value != preference.name || (preference.value as String?).isNullOrEmpty()) continue
                // The cast works because the Blob branch of applyPreferences stored a
                // BlobPreference under this name.
                result.add(settings.mDynamicSettings[preference.name] as BlobPreference)
            }
        }

        return result
    }

    /**
     * Returns true as soon as one preference has a non-empty value and a name equal to the
     * serialized name of a BlobField-marked field; an empty list gives false.
     */
    fun containsTranslatedPreference(preferences: List<Preference>): Boolean {
        for (preference in preferences) {
            for (field in TranslatedSettings::class.java.declaredFields) {
                val blobField = field.getAnnotation(BlobField::class.java)
                val serializedName = field.getAnnotation(SerializedName::class.java)
                // As in collectBlobPreferences, a marked preference with an empty value has no
                // blob to fetch.
                if (blobField != null && serializedName != null && serializedName.value == preference.name && !(preference.value as String?).isNullOrEmpty()) {
                    return true
                }
            }
        }

        return false
    }

    /**
     * Converts each preference by its valueType and stores the result in mDynamicSettings under
     * its name, then rebuilds translatedSettings from the whole map. Entries from earlier calls
     * stay unless the same name comes again.
     */
    fun applyPreferences(appPreferencesResult: AppPreferencesResult) {
        val gson = Gson()
        appPreferencesResult.content?.let {
            for (preference in it.preferences) {
                val built = when (preference.valueType) {
                    "Boolean" -> preference.value
                    "String" -> preference.value
                    "Object" -> gson.fromJson<Any>(preference.value as String, Any::class.java)
                    "List" -> gson.fromJson<MutableList<String>>(preference.value as String, StringListType().type)
                    "Colour" -> {
                        val str = preference.value as String
                        // A six-digit value gets an opaque alpha byte added: "336699" becomes
                        // "ff336699", which parses to 0xFF336699 and keeps its bits as a negative
                        // Int.
                        val hex = if (str.length != 8) "ff$str" else str

                        var colour = 0
                        try {
                            // Parsing as Long and then narrowing keeps values above Int.MAX_VALUE;
                            // if parsing fails the colour stays 0, which pickupColour and
                            // destinationColour treat as unset.
                            colour = hex.toLong(16).toInt()
                        }
                        catch (ex: NumberFormatException) {
                            FirebaseCrashlytics.getInstance().recordException(ex)
                        }

                        colour
                    }
                    "Image" -> {
                        val imagePreference = ImagePreference()
                        imagePreference.name = preference.name
                        // A fresh signature on every apply, so anything keyed by it sees the image
                        // as changed.
                        imagePreference.signature = System.currentTimeMillis()

                        imagePreference
                    }
                    "Int" -> if (preference.value is Number) (preference.value as Number).toInt() else preference.value
                    "Float" -> if (preference.value is Number) (preference.value as Number).toFloat() else preference.value
                    "Blob" -> {
                        var blobPreference: BlobPreference? = null
                        // The blob's concrete class is the declared type of the TranslatedSettings
                        // field with the same serialized name; with no match, or if creating it
                        // fails, null is stored.
                        for (field in TranslatedSettings::class.java.declaredFields) {
                            val serializedName = field.getAnnotation(SerializedName::class.java)
                            if (serializedName?.value == preference.name) {
                                try {
                                    blobPreference = field.type.newInstance() as BlobPreference
                                    blobPreference.name = preference.name
                                    blobPreference.value = preference.value as String
                                    blobPreference.signature = System.currentTimeMillis()
                                }
                                catch (ex: InstantiationException) {}
                                catch (ex: IllegalAccessException) {}
                                break
                            }
                        }
                        blobPreference
                    }
                    else -> null
                }

                settings.mDynamicSettings.put(preference.name, built)
            }
        }
        val treeGson = Gson()
        // The map is turned into a JSON tree and read back as TranslatedSettings, so a map key
        // reaches a typed field only if it equals that field's serialized name.
        val preferences = treeGson.toJsonTree(settings.mDynamicSettings)
        settings.translatedSettings = treeGson.fromJson(preferences, TranslatedSettings::class.java)
    }

    @Subscribe
    fun handleGetAppPreferences(appPreferences: AppPreferences) {
        when (appPreferences.state) {
            Tasks.State.SUCCESS -> {

                var preferences = appPreferences.payload
                // Missing blobs that this response names are dropped from the missing list,
                // because the collected list below will include them.
                val namedMissingBlobs = mutableListOf<BlobPreference>()
                for (preference in preferences.content.preferences) {
                    for (blobPreference in missingBlobPreferences) {
                        if (preference.name != blobPreference.name) continue
                        namedMissingBlobs.add(blobPreference)
                    }
                }
                missingBlobPreferences.removeAll(namedMissingBlobs)

                var lastModified = PreferenceStore.getLastModified()
                // Nothing new and nothing outstanding, so the settings are saved again with the
                // stamp already stored.
                if (preferences.content.preferences.isEmpty() && missingBlobPreferences.isEmpty()) {
                    saveSettings(lastModified)
                    return
                }

                applyPreferences(preferences)

                // An empty response keeps the stored stamp; otherwise the server's stamp is used
                // when it sends one.
                if (!preferences.content.preferences.isEmpty()) {
                    preferences.content.lastModified?.let {
                        lastModified = it
                    }
                }

                if (containsTranslatedPreference(preferences.content.preferences) || !missingBlobPreferences.isEmpty()) {
                    val list = collectBlobPreferences(preferences.content.preferences)
                    list.addAll(missingBlobPreferences)
                    // The saved settings wait for these blobs: the list is replaced and the loaded
                    // queue emptied before any request starts, so old arrivals cannot complete
                    // this round.
                    blobPreferences = list
                    loadedBlobPreferences.clear()
                    for (preference in list) {
                        GetBlobPreference.perform(preference, lastModified)
                    }
                    // Updates the UI state right after the blob requests start; saveSettings runs
                    // later from handleGetBlobPreference.
                    ServiceController.updateUiState()
                }
                else {
                    saveSettings(lastModified)
                }
            }
            // ERROR and CANCEL retry the preferences request every 5 seconds with no limit.
            Tasks.State.ERROR, Tasks.State.CANCEL -> {
                // ask for the preferences again after a delay
                handler.postDelayed({ AppPreferences.perform(PreferenceStore.getLastModified()) }, 5000)
                ServiceController.updateUiState()
            }
        }
    }

    @Subscribe
    fun handleGetBlobPreference(getBlobPreference: GetBlobPreference) {
        if (!getBlobPreference.isSuccess) {
            handler.postDelayed({
                GetBlobPreference.perform(getBlobPreference.preference, getBlobPreference.lastModified)
            }, 5000)
            return
        }

        loadedBlobPreferences.add(getBlobPreference.preference)

        // Equality here depends on how BlobPreference compares; blobs queued again after a retry
        // do no harm, because containsAll ignores extra entries.
        if (loadedBlobPreferences.containsAll(blobPreferences)) {
            saveSettings(getBlobPreference.lastModified)
        }
    }

    /**
     * Persists the stamp and the settings, then builds everything that is derived from them, and
     * ends by starting the registration check.
     */
    fun saveSettings(lastModified: String) {
        PreferenceStore.prefs.edit().putString("LAST_MODIFIED", lastModified).apply()
        for (setting in settings.mDynamicSettings) {
            // Each dynamic setting is attached to Bugsee as JSON, under a name prefixed with
            // Settings_.
            Bugsee.setAttribute("Settings_${setting.key}", Gson().toJson(setting.value))
        }
        PreferenceStore.prefs.edit().putString("SETTINGS", Gson().toJson(settings)).apply()
        ServiceController.servicesEnabledCheck = true

        // Keys of areaCodes are uppercase country names; each is turned into an ISO code and, if
        // areaIds has the same key, recorded in the country tables.
        for (area in settings.translatedSettings.areaCodes) {
            val countryCode: String? = if (countryCodeOverrides.containsKey(area.key)) countryCodeOverrides[area.key]
            else {
                // Compares each ISO country's English name, uppercased, with "ST." changed to
                // "SAINT" and "&" changed to "AND"; for example "ST. LUCIA" becomes "SAINT LUCIA"
                // before the comparison.
                Locale.getISOCountries().firstOrNull {
                    val locale = Locale("", it)
                    locale.getDisplayCountry(Locale.ENGLISH)
                        .uppercase(Locale.ENGLISH)
                        .replace("ST.", "SAINT")
                        .replace("&", "AND") == area.key
                }?.uppercase(Locale.ENGLISH)
            }

            // Areas with no resolvable code, or with no area id, are skipped without error.
            if (countryCode == null) continue

            val areaId = settings.translatedSettings.areaIds[area.key]

            if (areaId == null) continue

            // These collections are kept across saves; a country already listed is not added again.
            if (!countryCodes.contains(countryCode)) countryCodes.add(countryCode)
            // The name shown is the country's name in the device's default display locale.
            countryDisplayNames[countryCode] = Locale(Locale.getDefault().isO3Language, countryCode).displayCountry
            countryAreaCodes[countryCode] = area.value
            countryAreaIds[countryCode] = areaId
        }

        val vehicleImages = ImageLoader.cachedImages
        // Read from the blob file only once; a missing file leaves null, and the next save tries
        // again.
        if (vehicleMarkerIconBytes == null) {
            vehicleMarkerIconBytes = readBlobBytes(settings.translatedSettings.vehicleMarkerIconZip)
        }

        vehicleMarkerIconBytes?.let {
            val zipStream = ZipInputStream(BufferedInputStream(ByteArrayInputStream(it)))
            // each zip entry holds one vehicle marker icon
            zipStream.forEach { entry ->
                val bitmap = BitmapFactory.decodeStream(zipStream)
                // The icon id is the entry name up to its first dot, so "12.png" is stored under
                // 12; entries whose name is not a number are skipped.
                entry.name.substringBefore('.').toIntOrNull()?.let { id -> vehicleImages.put(id, bitmap) }
            }
        }

        // A location of (0, 0) is what getDefaultLocation returns when none is set, so it is never
        // pushed as the default.
        if (getDefaultLocation() != LatLng(0.0, 0.0)) {
            LocationController.setDefaultLocation(Location("").apply {
                latitude = getDefaultLocation().latitude
                longitude = getDefaultLocation().longitude
            })
        }

        if (SettingsController.getCreditCardProvider() == Utility.CreditCardProvider.myPOS) {
            val myPos = MyPosConfiguration.getInstance()
            val configurationPack = settings.translatedSettings.paymentDetails.configurationPack
            val currency = settings.translatedSettings.paymentDetails.currency
            val sandbox = settings.translatedSettings.paymentDetails.environment.isSandbox
            try {

                // The configuration pack is Base64 text holding a JSON object; each store field is
                // read from it with optString, which gives an empty string when a key is absent.
                val json = JSONObject(String(Base64.decode(configurationPack, Base64.NO_WRAP)))
                myPos.storeId = json.optString("sid")
                myPos.walletNumber = json.optString("cn")
                myPos.privateKey = MyPosConfiguration.parseKey(json.optString("pk"))
                myPos.serverPublicKey = MyPosConfiguration.parseKey(json.optString("pc"))
                myPos.keyIndex = json.optString("idx")
                myPos.currency = currency
                MyPosConfiguration.isSandbox = sandbox
            } catch (e: JSONException) {
                e.printStackTrace()
            }
            // The language is set even when the pack fails to parse.
            myPos.language = Locale.getDefault().language
        }

        // The registration check comes last, so its handler sees the settings and tables built
        // above.
        IsPremiumAppV4EnabledInRegistration.perform()
    }

    @Subscribe
    fun handleSendIsAppV4EnabledInRegistration(result: IsPremiumAppV4EnabledInRegistration) {
        ServiceController.appEnabled = result.isEnabled
        if (PreferenceStore.isAutoLoginAvailable() && result.isEnabled) {

            val username = PreferenceStore.autoLoginPrefs.getString("AUTOLOGIN_USERNAME_KEY", "") ?: ""
            val password = PreferenceStore.autoLoginPassword

            // The pending task is cleared before the automatic login starts.
            Tasks.pendingTask = null
            Login.perform(username, password, true)        //logged in using remembered credentials

        }
        else if (ServiceController.uiState == ServiceController.UIState.STARTING) {
            ServiceController.updateUiState()
        }
        PreferencesDownloaded()
    }

    /**
     * Returns the whole blob file as bytes, or null when the preference is null, the file is
     * missing or reading fails, because every exception, including the one from !!, is caught.
     */
    fun readBlobBytes(blobPreference: BlobPreference?): ByteArray? = try {
        File(ApplicationInstance.getFilesDirectory(), blobPreference!!.name).let { file ->
            FileInputStream(file).let {
                val length = file.length().toInt()
                val bytes = ByteArray(length)
                // A single read into a buffer sized from file.length().
                it.read(bytes, 0, length)
                it.close()
                bytes
            }
        }
    }
    catch (ex: Exception) {
        null
    }

    @JvmStatic
    fun findVehicleSpecificationById(id: Int): TranslatedSettings.VehicleSpecifications? {
        val vehicleSpecifications = getVehicleSpecifications()
        for (i in vehicleSpecifications.indices) {
            if (vehicleSpecifications[i].vehicleSpecificationId == id) {
                return vehicleSpecifications[i]
            }
        }
        return null
    }

    /**
     * Returns the last visible specification whose name matches the booking's; with no name on the
     * booking or no match, it returns the first by position.
     */
    fun findVehicleSpecification(bookingContent: BookingContent): TranslatedSettings.VehicleSpecifications? {
        val vehicleSpecifications = getVehicleSpecifications()

        return bookingContent.vehicleSpecification?.let { specificationName ->
            vehicleSpecifications.filter { it.name!!.contentEquals(specificationName) }.lastOrNull()
        } ?: vehicleSpecifications[0]
    }

    /**
     * Only "email" and "none", in any letter case, are recognised; every other value, null
     * included, gives SMS.
     */
    fun getTelephoneValidationMethod(): TranslatedSettings.ValidationMethod = when {
        settings.translatedSettings.telephoneNumberValidationType.equals("email", ignoreCase = true) -> TranslatedSettings.ValidationMethod.Email
        settings.translatedSettings.telephoneNumberValidationType.equals("none", ignoreCase = true) -> TranslatedSettings.ValidationMethod.None
        else -> TranslatedSettings.ValidationMethod.SMS
    }

    /**
     * Returns a two-element range [start, end] for the estimated price. The currency symbol goes
     * on the start when the locale's pattern begins with it, and on the end otherwise. If both
     * ends format the same, the result is [price, ""]. With no currency, or on any exception such
     * as an unknown currency code, it returns ["", ""].
     */
    fun formatEstimatedPrice(currency: String?, estimatedPrice: Float): Array<String> {

        var result = arrayOf("", "")

        try {
            if (!Utility.isNullOrEmpty(currency)) {
                val estimatedPriceDecimalPlaces = settings.translatedSettings.estimatedPriceDecimalPlaces
                // A negative decimal-place setting means zero fraction digits plus the scaling
                // done below.
                val decimalPlaces = if (estimatedPriceDecimalPlaces < 0) 0 else estimatedPriceDecimalPlaces
                val estimatedPriceRoundUpNearest = settings.translatedSettings.estimatedPriceRoundUpNearest.toFloat()
                val estimatedEndPercent = settings.translatedSettings.estimatedEndPercent
                val estimatedStartPercent = settings.translatedSettings.estimatedStartPercent

                val estimatedPriceFormat = NumberFormat.getCurrencyInstance() as DecimalFormat
                val currencyCode = Currency.getInstance(currency)
                estimatedPriceFormat.currency = currencyCode
                estimatedPriceFormat.maximumFractionDigits = decimalPlaces
                estimatedPriceFormat.minimumFractionDigits = decimalPlaces

                val localePattern = estimatedPriceFormat.toPattern()
                // The symbol counts as leading only if it is the first character of the pattern; a
                // pattern such as "#,##0.00 ¤" puts it on the end value.
                val left = localePattern.indexOf("¤") == 0
                val patternWithoutSign = localePattern.replace("¤", "")

                // the locale's number pattern without the currency sign
                var numberPattern = patternWithoutSign.trim { it <= ' ' }

                val withSymbolFormat = DecimalFormat(localePattern)
                withSymbolFormat.currency = currencyCode
                withSymbolFormat.maximumFractionDigits = decimalPlaces
                withSymbolFormat.minimumFractionDigits = decimalPlaces

                val withoutSymbolFormat = DecimalFormat(numberPattern)
                withoutSymbolFormat.maximumFractionDigits = decimalPlaces
                withoutSymbolFormat.minimumFractionDigits = decimalPlaces

                // Example: price 23, start 10%, end 20%, nearest 5. The start is 20.7, which
                // rounds down to 20; the end is 27.6, which rounds up to 30. With zero decimals
                // and a leading symbol, the result is the symbol with 20, then 30.
                var start = (estimatedPrice) - ((estimatedStartPercent / 100.0f) * estimatedPrice)
                // If roundUpNearest is 0, the remainder is NaN and the comparison is false, so no
                // rounding takes place.
                if (start % estimatedPriceRoundUpNearest > 0.0f) {
                    start -= start % estimatedPriceRoundUpNearest
                }

                var end = estimatedPrice + (((estimatedEndPercent / 100.0f) * estimatedPrice))
                if (end % estimatedPriceRoundUpNearest > 0.0f) {
                    end += estimatedPriceRoundUpNearest - (end % estimatedPriceRoundUpNearest)
                }

                // A setting of -2 divides both ends by 100; with price 1500, 0% on both sides and
                // nearest 100, both ends are 15, so only the single value with its symbol is
                // returned.
                if (estimatedPriceDecimalPlaces < 0) {
                    start /= 10.0.pow(-estimatedPriceDecimalPlaces.toDouble()).toFloat()
                    end /= 10.0.pow(-estimatedPriceDecimalPlaces.toDouble()).toFloat()
                }

                // Negative results, from a start percentage above 100, are shown as zero.
                val startValue = start.coerceAtLeast(0.0f)
                val endValue = end.coerceAtLeast(0.0f)

                if (withSymbolFormat.format(startValue.toDouble()) == withSymbolFormat.format(endValue.toDouble())) {
                    result[0] = withSymbolFormat.format(startValue.toDouble())
                    result[1] = ""
                }
                else {
                    if (left) {
                        result[0] = withSymbolFormat.format(startValue.toDouble())
                        result[1] = withoutSymbolFormat.format(endValue.toDouble())
                    }
                    else {
                        result[0] = withoutSymbolFormat.format(startValue.toDouble())
                        result[1] = withSymbolFormat.format(endValue.toDouble())
                    }
                }
            }
        }
        catch (e: Exception) {
            FirebaseCrashlytics.getInstance().recordException(e)
        }

        return result
    }

    fun getAppTagLine(): String = settings.translatedSettings.appTagLine

    @JvmStatic
    fun getCreditCardProvider(): Utility.CreditCardProvider = try {
        Utility.CreditCardProvider.valueOf(settings.translatedSettings.creditCardProvider)
    } catch (ex: Exception) {
        Utility.CreditCardProvider.None
    }

    @JvmStatic
    fun getCreditCardSecurityType(): Utility.CreditCardSecurityType = when {
        settings.translatedSettings.creditCardSecurityCheck.equals("CV2", ignoreCase = true) -> Utility.CreditCardSecurityType.CV2
        settings.translatedSettings.creditCardSecurityCheck.equals("PASSWORD", ignoreCase = true) -> Utility.CreditCardSecurityType.PASSWORD
        else -> Utility.CreditCardSecurityType.None
    }

    @JvmStatic
    fun getTelephone(): String? = settings.translatedSettings.telephone

    fun isRatingEnabled(): Boolean = settings.translatedSettings.ratingEnabled

    /**
     * Returns the five rating options in order when rating is enabled, or an empty list otherwise.
     */
    fun getRatingOptions(): List<TranslatedSettings.RatingOption> {
        val options = mutableListOf<TranslatedSettings.RatingOption>()

        if (settings.translatedSettings.ratingEnabled) {
            options.add(settings.translatedSettings.ratingOption1)
            options.add(settings.translatedSettings.ratingOption2)
            options.add(settings.translatedSettings.ratingOption3)
            options.add(settings.translatedSettings.ratingOption4)
            options.add(settings.translatedSettings.ratingOption5)
        }

        return options
    }

    fun isAddressEditAllowed(): Boolean = settings.translatedSettings.allowAddressEdit

    fun getUserProfileImageWidth(): Int = settings.translatedSettings.userProfileImageWidth
    fun getUserProfileImageHeight(): Int = settings.translatedSettings.userProfileImageHeight

    @JvmStatic
    fun isBookingConfirmationOnAsapEnabled(): Boolean = settings.translatedSettings.showBookingConfirmationOnAsapBookings

    /**
     * (0, 0) stands for no default location here; saveSettings relies on that.
     */
    fun getDefaultLocation(): LatLng = settings.translatedSettings.defaultLocation ?: LatLng(0.0, 0.0)

    @JvmStatic
    val pickupColour: Int
        get() = settings.translatedSettings.archStartColour.let {
        if (it != 0) it else ContextCompat.getColor(ApplicationInstance.instance!!, R.color.pickup_colour)
    }

    @JvmStatic
    val destinationColour: Int
        get() = settings.translatedSettings.archEndColour.let {
        if (it != 0) it else ContextCompat.getColor(ApplicationInstance.instance!!, R.color.destination_colour)
    }

    /**
     * Gives pressed, hovered, focused and any enabled state the primary colour, and the disabled
     * state the primary colour mixed halfway with white. The final empty set makes every other
     * state primary as well.
     */
    fun createButtonColorStateList(): ColorStateList {
        val primary = primaryColour
        val disabledColour = ColorUtils.blendARGB(primary, Color.WHITE, 0.5f)
        return ColorStateList(arrayOf(
            pressedStates, hoveredFocusedStates, focusedStates, hoveredStates, disabledStates, emptyStates),
            intArrayOf(primary, primary, primary, primary, disabledColour, primary))
    }

    val primaryColour: Int
        get() = settings.translatedSettings.primaryColour

    @JvmStatic
    val secondaryColour: Int
        get() = settings.translatedSettings.secondaryColour

    /**
     * Reads the map style file on the first call, or again after clearCaches; a failed read
     * returns null and is tried again on the next call.
     */
    fun getMapStyleJson(): String? {
        if (mapStyleJson == null) {
            val mapStyle = settings.translatedSettings.mapStyle
            mapStyleJson = try {
                FileInputStream(File(ApplicationInstance.getFilesDirectory(), mapStyle.name)).let {
                    val json = readStream(it)
                    it.close()
                    json
                }
            }
            catch (ex: Exception) {
                null
            }
        }
        return mapStyleJson
    }

    @JvmStatic
    fun getVehicleSpecifications(): List<TranslatedSettings.VehicleSpecifications> {
        val vehicleSpecificationsForBooking = mutableListOf<TranslatedSettings.VehicleSpecifications>()
        for (specification in settings.translatedSettings.vehicleSpecifications) {
            if (!bookingController.isTravelBooking && specification.isAccountOnly) continue
            vehicleSpecificationsForBooking.add(specification)
        }
        return vehicleSpecificationsForBooking.sortedBy { it.position }.toMutableList()
    }

    fun hasBookingPointDeliveryUrl(): Boolean {
        return !Utility.isNullOrEmpty(settings.translatedSettings.bookingPointDeliveryUrl)
    }

    /**
     * Each entry is split on "|", and the first two parts form a city; entries with fewer than two
     * parts are skipped, and extra parts are ignored.
     */
    fun getNationalAppCities(): List<NationalAppCity> {
        val cities = mutableListOf<NationalAppCity>()
        settings.translatedSettings.nationalAppCitiesList?.let {
            if (it.isNotEmpty()) {
                for (city in settings.translatedSettings.nationalAppCitiesList) {
                    // Null entries are skipped by the safe call.
                    city?.split(Regex("\\|"))?.apply {
                        if (size > 1) {
                            cities.add(NationalAppCity(get(0), get(1)))
                        }
                    }
                }
            }
        }

        return cities
    }

    fun isNationalApp(): Boolean = settings.translatedSettings.nationalApp

    @JvmStatic
    val directionsApiKey: String?
        get() = settings.translatedSettings.androidDirectionsAPIKey

    /** The key a place lookup sends: the app's one Google key, the one the directions use. */
    @JvmStatic
    fun getPlaceLookupKey(): String? = directionsApiKey

    /** Drops the pending retries of the settings and blob requests, before a fresh start asks again. */
    fun removeTasks() {
        // A null token removes every callback and message on this handler, which includes the
        // 5-second retries.
        handler.removeCallbacksAndMessages(null)
    }

    /** Forgets what was read from the blob files, so it is read again from the new settings. */
    fun clearCaches() {
        startupLogoBytes = null
        mapStyleJson = null
        vehicleMarkerIconBytes = null
    }
}
