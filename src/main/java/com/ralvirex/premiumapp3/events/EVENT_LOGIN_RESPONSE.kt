package com.ralvirex.premiumapp3.events

import app.events.EventBus
import app.presentation.NetworkMonitor
import com.ralvirex.premiumapp3.feeddata.LoginResult

/**
 * The answer to a log-in, posted to EventBus on construction. No payload means the server never
 * answered: a network error while the device is offline, a time-out otherwise.
 */
class EVENT_LOGIN_RESPONSE(payload: LoginResult?, autoLogin: Boolean) {
    enum class LoginStatus {
        LOGIN_SUCCESSFUL,
        LOGIN_FAILED,
        LOGIN_TIME_OUT,
        LOGIN_VERSION_OUT_OF_DATE
    }

    /**
     * Order matters: an out-of-date version wins over a token, and an answer without a token is a
     * failure.
     */
    val status: LoginStatus = when {
        payload == null -> LoginStatus.LOGIN_TIME_OUT
        payload.isVersionOutOfDate -> LoginStatus.LOGIN_VERSION_OUT_OF_DATE
        payload.content?.token != null -> LoginStatus.LOGIN_SUCCESSFUL
        else -> LoginStatus.LOGIN_FAILED
    }

    /**
     * Read at construction, so it records connectivity at the moment the event is built.
     */
    val isNetworkError: Boolean = payload == null && !NetworkMonitor.isConnected

    val isError: Boolean
        get() = status != LoginStatus.LOGIN_SUCCESSFUL

    init {
        EventBus.post(this)
    }
}
