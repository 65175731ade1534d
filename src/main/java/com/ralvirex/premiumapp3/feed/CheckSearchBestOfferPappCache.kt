package com.ralvirex.premiumapp3.feed

import android.os.AsyncTask
import app.events.EventBus
import com.ralvirex.premiumapp3.services.data.JourneyDetails

/**
 * Looks up a quote made less than MAX_AGE ago for the same journey, off the main thread, and posts
 * itself: isSuccess with the search as result, or a miss for the caller to search.
 */
class CheckSearchBestOfferPappCache private constructor(@JvmField val journeyDetails: JourneyDetails) {
    @JvmField
    var result: SearchBestOfferPapp? = null

    val isSuccess: Boolean
        get() = result != null

    private class Entry(val journeyDetails: JourneyDetails, val search: SearchBestOfferPapp, val time: Long)

    companion object {
        /**
         * One minute in milliseconds; an entry exactly 60000 ms old is still used.
         */
        private const val MAX_AGE = 60000L
        private val cache = ArrayList<Entry>()

        @JvmStatic
        fun perform(journeyDetails: JourneyDetails): AsyncTask<Void, Void, SearchBestOfferPapp> {
            val check = CheckSearchBestOfferPappCache(journeyDetails)
            val task = object : AsyncTask<Void, Void, SearchBestOfferPapp>() {
                override fun doInBackground(vararg params: Void?): SearchBestOfferPapp? = synchronized(cache) {
                    // Expired entries are dropped only here, on lookup; addToCache never trims.
                    cache.removeAll { System.currentTimeMillis() - it.time > MAX_AGE }
                    // The newest matching quote wins, since entries are appended.
                    cache.lastOrNull { it.journeyDetails.isSame(journeyDetails) }?.search
                }

                // Runs on the main thread, so the hit or miss is posted there.
                override fun onPostExecute(search: SearchBestOfferPapp?) {
                    check.result = search
                    EventBus.post(check)
                }
            }
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
            return task
        }

        @JvmStatic
        fun addToCache(journeyDetails: JourneyDetails, search: SearchBestOfferPapp) {
            synchronized(cache) {
                // Stamped with the time it is added, which starts its minute.
                cache.add(Entry(journeyDetails, search, System.currentTimeMillis()))
            }
        }
    }
}
