package app.events.index

import com.ralvirex.premiumapp3.utils.Tasks
import java.util.Properties

/**
 * Where the operator's booking server is. The base address is a setting: base.url in
 * backend.properties on the classpath, unless the system property backend.url names another
 * (tests set it to the stand-in server they start).
 */
object UrlConstants {
    /**
     * Read once when the object first loads; a missing backend.properties throws then.
     */
    private val DEFAULT_BASE_URL: String = Properties().apply {
        UrlConstants::class.java.classLoader!!.getResourceAsStream("backend.properties")!!.use { load(it) }
    }.getProperty("base.url")

    /**
     * The system property is checked on every read, so it can be set after the object has loaded.
     */
    @JvmStatic
    val BASE_URL: String
        get() = System.getProperty("backend.url") ?: DEFAULT_BASE_URL

    /** The signed-in passenger's photo, as UploadPassengerImage stored it. */
    val PASSENGER_IMAGE_URL: String
        get() = BASE_URL + "PassengerImage?token=" + Tasks.token
}
