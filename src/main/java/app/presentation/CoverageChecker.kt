/*
 * Answers whether a point is inside service coverage and keeps the coverage data current. When
 * settings carry a polygon, isInCoverage counts edge crossings against it. Otherwise it checks
 * circular areas, read from PreferenceStore when not yet held in memory. A main-looper handler
 * calls refresh every five minutes, the EventBus subscriber caches and persists each fetched
 * result, and a failed fetch schedules RefreshRunnable.
 */
package app.presentation

import android.location.Location
import android.os.AsyncTask
import android.os.Handler
import android.os.Looper
import android.os.Message
import app.events.EventBus
import app.presentation.PreferenceStore
import com.ralvirex.premiumapp3.feed.GetCabXOperatorCoverage
import com.ralvirex.premiumapp3.feeddata.GetCabXOperatorCoverageResult
import com.ralvirex.premiumapp3.services.SettingsController
import com.ralvirex.premiumapp3.utils.Tasks
import com.google.android.gms.maps.model.LatLng
import org.greenrobot.eventbus.Subscribe
import java.util.concurrent.TimeUnit

/**
 * Handles deciding whether or not the current geopoint is within coverage
 */
object CoverageChecker {
    /**
     * Delay between handled refresh messages: 5 minutes, 300000 ms.
     */
    private val REFRESH_INTERVAL_MS = TimeUnit.MINUTES.toMillis(5)

    /**
     * Held so refresh can cancel an earlier fetch before starting a new one.
     */
    private var pendingTask: AsyncTask<Void, Void, Tasks.Result<GetCabXOperatorCoverage>>? = null

    private val mainLooper = Looper.getMainLooper()
    private lateinit var handler : CoverageHandler
    init {
        // The handler runs refreshes on the main thread; registering lets
        // handleGetCabXOperatorCoverage receive fetch results.
        handler = CoverageHandler(mainLooper)
        EventBus.register(this)
    }

    /**
     * Returns whether or not a specified point is within coverage
     * @param pos   The point
     * @return  A value indicating whether or not the point is within coverage
     */
    @JvmStatic
    fun isInCoverage(pos: LatLng?): Boolean {
        // Apps that are not national, and a null point, skip both checks and reach the final
        // return true.
        if (SettingsController.isNationalApp() && pos != null) {
            // Decide inside or outside using provided polygon
            val agentCoverage = SettingsController.settings.getTranslatedSettings().agentCoverage
            if (agentCoverage != null) {
                var contains = false
                val points = agentCoverage.getRegion().toLatLngList()
                // With fewer than three vertices no test runs and the point counts as outside.
                if (points.size > 2) {
                    // Start with the last point
                    var p1 = points.last()
                    var lng = pos.longitude
                    for(i in points.indices) {
                        var lng1 = p1.longitude
                        var lng2 = points[i].longitude
                        // An edge spanning the antimeridian has both ends shifted by 360 toward
                        // the point's sign: with ends 170 and -170 and a point at 175, -170
                        // becomes 190, so the edge spans 170 to 190.
                        if (Math.abs(lng2 - lng1) > 180) {
                            // Edge spans more than 180 degrees of longitude
                            if (lng > 0) {
                                // Positive point
                                while (lng1 < 0) {
                                    lng1 += 360
                                }
                                while (lng2 < 0) {
                                    lng2 += 360
                                }
                            } else {
                                // Negative point
                                while (lng1 > 0) {
                                    lng1 -= 360
                                }
                                while (lng2 > 0) {
                                    lng2 -= 360
                                }
                            }
                        }
                        // Half-open bounds count a vertex on the point's longitude once and ensure
                        // lng2 differs from lng1 in the division.
                        if ((lng1 <= lng && lng2 > lng) || (lng1 > lng && lng2 <= lng)) {
                            // Edge latitude at the point's longitude: from (0,0) to (10,10) at
                            // longitude 5 it is 5; each crossing north of the point flips
                            // contains, so an odd count means inside.
                            val lat = (lng - lng1) * ((points[i].latitude - p1.latitude) / (lng2 - lng1)) + p1.latitude
                            if (lat > pos.latitude) {
                                contains = !contains
                            }
                        }
                        p1 = points[i]
                    }
                }
                return contains
            } else {
                var result: GetCabXOperatorCoverageResult? = null
                try {
                    if (coverageResult == null) {
                        // Attempt to load from storage
                        coverageResult = PreferenceStore.getSetting("CAB_X_OPERATOR_COVERAGE_RESULT", GetCabXOperatorCoverageResult::class.java)
                    }
                    // Queues a refresh only when none is pending; the handler reschedules itself,
                    // so the first call starts the five-minute cycle.
                    if (!handler.hasMessages(MSG_REFRESH)) {
                        handler.sendEmptyMessage(MSG_REFRESH)
                    }
                    result = coverageResult
                } catch (ignored: Exception) {
                    // Ignored; without a result the point counts as covered
                }
                // A missing result or empty content falls through to return true.
                result?.let {
                    if(it.content?.size ?: 0 > 0) {
                        for(area in it.content) {
                            val distanceBetween = FloatArray(1)
                            Location.distanceBetween(pos.latitude, pos.longitude, area.centre.latitude, area.centre.longitude, distanceBetween)
                            // distanceBetween gives metres; any enclosing area returns true, none
                            // returns false.
                            if(distanceBetween[0] < area.radius) {
                                return true
                            }
                        }
                        return false
                    }
                }
            }
        }
        return true
    }

    class CoverageHandler(looper: Looper) : Handler(looper) {
        override fun handleMessage(msg: Message) {
            if (msg.what == MSG_REFRESH) {
                refresh()
                this.sendEmptyMessageDelayed(MSG_REFRESH, REFRESH_INTERVAL_MS)
            }
        }
    }

    /**
     * Begins the process of refreshing the coverage information
     */
    fun refresh() {
        // Cancel previous task (if any)
        if (pendingTask != null) {
            pendingTask!!.cancel(true)
        }
        // perform returns the running task; its outcome arrives later through EventBus.
        pendingTask = GetCabXOperatorCoverage.perform()
    }

    @Subscribe
    fun handleGetCabXOperatorCoverage(getCabXOperatorCoverage: GetCabXOperatorCoverage) {
        // SUCCESS delivers the result; ERROR and CANCEL retry after 30 seconds
        when (getCabXOperatorCoverage.state) {
            Tasks.State.SUCCESS -> {
                val result: GetCabXOperatorCoverageResult? = getCabXOperatorCoverage.payload
                // Stored under the key isInCoverage reads, so a later process can use it before
                // fetching.
                PreferenceStore.putSetting(
                        "CAB_X_OPERATOR_COVERAGE_RESULT",
                        result
                )
                coverageResult = result
            }
            // Other states are ignored; the retry runs through RefreshRunnable after 30000 ms.
            Tasks.State.ERROR, Tasks.State.CANCEL -> handler.postDelayed(RefreshRunnable, 30000)
        }
    }

    private const val MSG_REFRESH = 0x1100
    /**
     * Null until read from storage or fetched.
     */
    private var coverageResult: GetCabXOperatorCoverageResult? = null
}
