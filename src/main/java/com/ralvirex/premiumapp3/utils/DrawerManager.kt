package com.ralvirex.premiumapp3.utils

import android.os.Handler
import android.os.Looper
import android.view.View
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout

/**
 * Opens, closes and locks the side menu of the activity's drawer layout, and follows whether it is
 * open. It outlives the activity, which points it at each new drawer layout.
 */
class DrawerManager : DrawerLayout.SimpleDrawerListener() {
    enum class DrawerOpenedClosedState { OPEN, CLOSED }

    /**
     * Null until the activity sets it; each action below then does nothing instead of throwing.
     */
    var drawer: DrawerLayout? = null
    val handler = Handler(Looper.getMainLooper())
    /**
     * Set here only by the two callbacks below, so it follows the drawer only once this object is
     * added as its listener.
     */
    var state = DrawerOpenedClosedState.CLOSED

    fun open() {
        drawer?.openDrawer(GravityCompat.START)
    }

    fun close() {
        drawer?.closeDrawer(GravityCompat.START)
    }

    fun lock() {
        drawer?.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
    }

    fun unlock() {
        drawer?.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED)
    }

    override fun onDrawerOpened(drawerView: View) {
        state = DrawerOpenedClosedState.OPEN
    }

    override fun onDrawerClosed(drawerView: View) {
        state = DrawerOpenedClosedState.CLOSED
    }
}
