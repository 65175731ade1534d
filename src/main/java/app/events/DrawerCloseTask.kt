package app.events

import com.ralvirex.premiumapp3.utils.DrawerManager

/**
 * Closes the side menu when run; posted with a delay so a tap's own feedback shows first.
 */
class DrawerCloseTask(private val drawerManager: DrawerManager) : Runnable {
    override fun run() {
        drawerManager.close()
    }
}
