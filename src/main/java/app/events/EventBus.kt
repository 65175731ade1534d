package app.events

import android.os.Handler
import android.os.Looper

/**
 * The app's one way onto greenrobot's default EventBus (installed with the subscriber index by
 * ApplicationInstance). Events post themselves through it when they are built.
 */
object EventBus {
    private val handler by lazy { Handler(Looper.getMainLooper()) }

    private val bus: org.greenrobot.eventbus.EventBus
        get() = org.greenrobot.eventbus.EventBus.getDefault()

    @JvmStatic
    fun register(subscriber: Any) = bus.register(subscriber)

    @JvmStatic
    fun unregister(subscriber: Any) = bus.unregister(subscriber)

    @JvmStatic
    fun isRegistered(subscriber: Any): Boolean = bus.isRegistered(subscriber)

    @JvmStatic
    fun post(event: Any) = bus.post(event)

    /** Posts the event from the main thread after the delay, in milliseconds. */
    @JvmStatic
    fun postDelayed(event: Any, delay: Int) {
        handler.postDelayed({ bus.post(event) }, delay.toLong())
    }
}
