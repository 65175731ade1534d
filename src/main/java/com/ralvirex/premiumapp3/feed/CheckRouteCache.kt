package com.ralvirex.premiumapp3.feed

import android.os.AsyncTask
import app.events.EventBus
import com.google.android.gms.maps.model.LatLng
import com.ralvirex.premiumapp3.services.data.Route

/**
 * Looks up a route already fetched through the same points, off the main thread, and posts
 * itself: isSuccess with the route as result, or a miss for the caller to fetch it.
 */
class CheckRouteCache private constructor(
    @JvmField val origin: LatLng?,
    @JvmField val via1: LatLng?,
    @JvmField val via2: LatLng?,
    @JvmField val destination: LatLng?,
    @JvmField val routeType: GetGoogleRoute.RouteType
) {
    @JvmField
    var result: Route? = null

    val isSuccess: Boolean
        get() = result != null

    companion object {
        /**
         * Holds at most 20 routes; adding the 21st drops the oldest, at index 0.
         */
        private const val SIZE = 20
        private val cache = ArrayList<Route>()

        @JvmStatic
        fun perform(origin: LatLng?, via1: LatLng?, via2: LatLng?, destination: LatLng?, routeType: GetGoogleRoute.RouteType): AsyncTask<Void, Void, Route> {
            val check = CheckRouteCache(origin, via1, via2, destination, routeType)
            val task = object : AsyncTask<Void, Void, Route>() {
                override fun doInBackground(vararg params: Void?): Route? = synchronized(cache) {
                    // The newest match wins, since routes are appended at the end.
                    cache.lastOrNull { it.origin == origin && it.via1 == via1 && it.via2 == via2 && it.destination == destination }
                }

                // Runs on the main thread, so subscribers get the hit or miss there.
                override fun onPostExecute(route: Route?) {
                    check.result = route
                    EventBus.post(check)
                }
            }
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
            return task
        }

        @JvmStatic
        fun addToCache(route: Route) {
            // Uses the same lock as the lookup, which runs on a pool thread.
            synchronized(cache) {
                cache.add(route)
                if (cache.size > SIZE) cache.removeAt(0)
            }
        }
    }
}
