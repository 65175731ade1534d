package com.ralvirex.premiumapp3.feed

import android.os.AsyncTask
import app.events.EventBus
import com.google.android.gms.maps.model.LatLng
import com.ralvirex.premiumapp3.services.data.VehicleMarkerList

/**
 * Looks up the cars fetched less than MAX_AGE ago for the same request, off the main thread, and
 * posts itself: isSuccess with the list as result, or a miss for the caller to fetch them.
 */
class CheckVehicleMarkersCache private constructor(
    @JvmField val pickupLatLng: LatLng,
    @JvmField val vehicleSpecification: Int,
    @JvmField val includeEta: Boolean,
    @JvmField val radius: Int,
    @JvmField val numberOfVehicles: Int
) {
    @JvmField
    var result: VehicleMarkerList? = null

    val isSuccess: Boolean
        get() = result != null

    companion object {
        /**
         * Thirty seconds; a list exactly 30000 ms old is still reused.
         */
        private const val MAX_AGE = 30000L
        private val cache = ArrayList<VehicleMarkerList>()

        @JvmStatic
        fun perform(pickupLatLng: LatLng, vehicleSpecification: Int, includeEta: Boolean, radius: Int, numberOfVehicles: Int): AsyncTask<Void, Void, VehicleMarkerList> {
            val check = CheckVehicleMarkersCache(pickupLatLng, vehicleSpecification, includeEta, radius, numberOfVehicles)
            val task = object : AsyncTask<Void, Void, VehicleMarkerList>() {
                override fun doInBackground(vararg params: Void?): VehicleMarkerList? = synchronized(cache) {
                    // Expiry runs only on lookup, so lists added since stay until the next check.
                    cache.removeAll { System.currentTimeMillis() - it.time > MAX_AGE }
                    cache.lastOrNull {
                        // All five request fields must match, and the pickup uses exact LatLng
                        // equality, so a moved pin misses.
                        it.latLng == pickupLatLng && it.vehicleSpecificationId == vehicleSpecification && it.isIncludeEta == includeEta &&
                            it.radius == radius && it.numberOfVehicles == numberOfVehicles
                    }
                }

                // Runs on the main thread, so subscribers see the hit or miss there.
                override fun onPostExecute(list: VehicleMarkerList?) {
                    check.result = list
                    EventBus.post(check)
                }
            }
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
            return task
        }

        @JvmStatic
        fun addToCache(list: VehicleMarkerList) {
            synchronized(cache) {
                // No size cap here; stale lists leave only when a lookup expires them.
                cache.add(list)
            }
        }
    }
}
