package app.utils

import android.location.Location
import com.google.android.gms.maps.model.LatLng
import com.ralvirex.premiumapp3.feeddata.AppAddress

/**
 * Position helpers shared by the map, the address lists and the vehicle markers. 0,0 stands for
 * "no position", as it does for the server and a map that has not moved yet.
 */
object LocationUtils {
    /**
     * Only exactly 0,0 counts as empty; a point near it is a real position.
     */
    @JvmStatic
    fun isEmptyLatLng(latLng: LatLng?): Boolean = latLng == null || (latLng.latitude == 0.0 && latLng.longitude == 0.0)

    @JvmStatic
    fun isInvalid(latLng: LatLng?): Boolean = isEmptyLatLng(latLng)

    /** An address with no text or no position cannot be shown or booked. */
    @JvmStatic
    fun isEmptyAddress(address: AppAddress?): Boolean = address == null || address.isEmpty || isEmptyLatLng(address.latLng)

    /** False when either point is missing, so a first point always counts as a move. */
    @JvmStatic
    fun isWithinDistance(first: LatLng?, second: LatLng?, meters: Float): Boolean {
        if (first == null || second == null) return false
        // distanceTo gives metres, and the bound is inclusive.
        return createLocationFromLatLng(first).distanceTo(createLocationFromLatLng(second)) <= meters
    }

    /**
     * Both coordinates must match exactly; two nulls count as the same.
     */
    @JvmStatic
    fun isSameLocation(first: LatLng?, second: LatLng?): Boolean = first == second

    /**
     * The provider name is empty and only the coordinates are set, which is enough for distanceTo.
     */
    @JvmStatic
    fun createLocationFromLatLng(latLng: LatLng): Location = Location("").apply {
        latitude = latLng.latitude
        longitude = latLng.longitude
    }

    @JvmStatic
    fun toLatLng(location: Location?): LatLng? = location?.let { LatLng(it.latitude, it.longitude) }
}

fun LatLng.toLocation(): Location = LocationUtils.createLocationFromLatLng(this)
