package com.ralvirex.premiumapp3.services

import app.events.index.UrlConstants
import app.model.ConnectivityCheck
import app.presentation.NetworkMonitor
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL

/**
 * Tells whether the network the device reports can actually reach the booking server.
 */
object NetworkChangeController {
    private const val PING_TIMEOUT_MS = 5000

    /**
     * Any answer from the server counts as connected. The result is kept in NetworkMonitor and the
     * activity is asked to show or dismiss the no-internet bar.
     */
    suspend fun ping() {
        // The request runs on the IO dispatcher. The result is stored and posted back in the
        // caller's context.
        val connected = withContext(Dispatchers.IO) {
            try {
                val connection = URL(UrlConstants.BASE_URL).openConnection() as HttpURLConnection
                // Connect and read may each take 5 s, so one ping can last about 10 s.
                connection.connectTimeout = PING_TIMEOUT_MS
                connection.readTimeout = PING_TIMEOUT_MS
                // Reading the code sends the request. Any HTTP status, even an error, counts as
                // reached; only an IOException counts as offline.
                connection.responseCode
                connection.disconnect()
                true
            } catch (e: IOException) {
                false
            }
        }
        NetworkMonitor.isConnected = connected
        ConnectivityCheck()
    }
}
