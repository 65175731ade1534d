package com.ralvirex.premiumapp3

import android.app.Application
import android.util.Log
import app.events.index.EventSubscriberIndex
import com.google.firebase.analytics.FirebaseAnalytics
import com.mikepenz.iconics.Iconics
import com.ralvirex.premiumapp3.utils.RalvirexIcons
import org.greenrobot.eventbus.EventBus
import java.io.File

/**
 * The Application: installs the default event bus with the subscriber index, the analytics and the
 * icon font, and hands itself to the rest of the app.
 */
class ApplicationInstance : Application() {
    lateinit var firebaseAnalytics: FirebaseAnalytics

    override fun onCreate() {
        super.onCreate()
        // Set first so that getFilesDirectory can be called from here on.
        instance = this
        // installDefaultEventBus throws once a default bus exists, so the index is added only once
        // per process.
        if (!indexInstalled) {
            EventBus.builder().addIndex(EventSubscriberIndex()).installDefaultEventBus()
            indexInstalled = true
        }
        firebaseAnalytics = FirebaseAnalytics.getInstance(this)
        Iconics.init(this)
        Iconics.registerFont(RalvirexIcons)
    }

    companion object {
        private const val TAG = "PremiumApp"
        private var indexInstalled = false

        @JvmField
        var instance: ApplicationInstance? = null

        @JvmStatic
        fun log(message: String) {
            Log.d(TAG, message)
        }

        @JvmStatic
        fun getFilesDirectory(): File = instance!!.filesDir
    }
}
