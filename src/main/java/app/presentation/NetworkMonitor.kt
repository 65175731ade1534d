/*
 * Watches network changes on API 23 and later and turns them into debounced connectivity checks
 * and server pings on the main thread. The object registers itself as a NetworkCallback when first
 * accessed. Every callback calls scheduleNetworkCheck, which posts NETWORK_CHECK; the handler then
 * runs checkConnectivity, which may post NETWORK_ACTIVE, which in turn launches
 * NetworkChangeController.ping(). Nothing runs while isMonitoring is false, its initial value.
 */
package app.presentation

import android.annotation.SuppressLint
import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.os.Message
import app.model.ConnectivityCheck
import com.ralvirex.premiumapp3.ApplicationInstance
import com.ralvirex.premiumapp3.services.NetworkChangeController
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

@SuppressLint("NewApi")
object NetworkMonitor : ConnectivityManager.NetworkCallback() {
    val networkMonitorHandler = NetworkMonitorHandler()

    /**
     * Bound to the main looper, so checks and pings run on the main thread whichever thread
     * delivered the callback. Messages arriving while isMonitoring is false are dropped.
     */
    class NetworkMonitorHandler : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            if (NetworkMonitor.isMonitoring) {
                if (msg.what == NetworkMonitor.NETWORK_ACTIVE) {

                    MainScope().launch { NetworkChangeController.ping() }
                }
                /* check connectivity after network event */
                if (msg.what == NetworkMonitor.NETWORK_CHECK && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    NetworkMonitor.checkConnectivity()
                }
                if (msg.what == NetworkMonitor.NETWORK_UNAVAILABLE) {
                    ConnectivityCheck()
                    // Reschedules itself every 10000 ms, so once posted it repeats until
                    // isMonitoring turns false.
                    sendEmptyMessageDelayed(NetworkMonitor.NETWORK_UNAVAILABLE, 10000L)
                }
            }
        }
    }

    /**
     * Debounces: each call cancels the pending check and starts a new 5000 ms delay. Example:
     * onLost at 0 s and onAvailable at 2 s give a single check at 7 s.
     */
    fun scheduleNetworkCheck() {
        if (NetworkMonitor.isMonitoring) {
            networkMonitorHandler.removeMessages(NetworkMonitor.NETWORK_CHECK)
            networkMonitorHandler.sendEmptyMessageDelayed(
                NetworkMonitor.NETWORK_CHECK,
                NetworkMonitor.CONNECTIVITY_CHECK_DELAY.toLong()
            )
        }
    }

    /**
     * When the active network has internet but isConnected is false, posts NETWORK_ACTIVE at once,
     * dropping any delayed one first. When internet is missing while isConnected is true, posts it
     * after CONNECTIVITY_FULL_DELAY (10000 ms) unless one is already pending, so repeated checks
     * do not stack.
     */
    fun checkConnectivity() {
        if (NetworkMonitor.isMonitoring && NetworkMonitor.connectivityManager != null) {
            val capabilities = NetworkMonitor.connectivityManager!!.getNetworkCapabilities(
                NetworkMonitor.connectivityManager!!.activeNetwork
            )

            val isNetworkAvailable = capabilities != null && capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            if (isNetworkAvailable && !NetworkMonitor.isConnected) {
                networkMonitorHandler.removeMessages(NetworkMonitor.NETWORK_ACTIVE)
                networkMonitorHandler.sendEmptyMessage(
                    NetworkMonitor.NETWORK_ACTIVE
                )
            } else if (!isNetworkAvailable && NetworkMonitor.isConnected && !networkMonitorHandler.hasMessages(
                    NetworkMonitor.NETWORK_ACTIVE
                )
            ) {
                networkMonitorHandler.sendEmptyMessageDelayed(
                    NetworkMonitor.NETWORK_ACTIVE,
                    NetworkMonitor.CONNECTIVITY_FULL_DELAY.toLong()
                )
            }
        }
    }

    override fun onAvailable(network: Network) {
        scheduleNetworkCheck()
    }

    override fun onUnavailable() {
        scheduleNetworkCheck()
    }

    override fun onLost(network: Network) {
        scheduleNetworkCheck()
    }

    override fun onCapabilitiesChanged(network: Network, networkCapabilities: NetworkCapabilities) {
        scheduleNetworkCheck()
    }

    var connectivityManager: ConnectivityManager? = null
    private val CONNECTIVITY_CHECK_DELAY = 5000
    private val CONNECTIVITY_FULL_DELAY = CONNECTIVITY_CHECK_DELAY * 2
    private val NETWORK_CHECK = 2
    private val NETWORK_ACTIVE = 1
    private val NETWORK_DOWNTIME_LOG: Int = 3
    private val NETWORK_UNAVAILABLE = NETWORK_DOWNTIME_LOG
    var isConnected = true
    var isMonitoring = false

    /**
     * From API 23 on, this callback will let us know about the networking state
     */
    init {
        // Below API 23 no callback is registered and connectivityManager stays null, so
        // checkConnectivity never acts.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            connectivityManager =
                ApplicationInstance.instance!!.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val builder = NetworkRequest.Builder()
            if (connectivityManager != null) {
                connectivityManager!!.registerNetworkCallback(builder.build(), this)
            }
        }
    }
}
