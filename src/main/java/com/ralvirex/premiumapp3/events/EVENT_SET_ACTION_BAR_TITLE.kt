package com.ralvirex.premiumapp3.events

import app.events.EventBus
import java.io.Serializable

/**
 * What the navigation button shows for the current screen; posted to EventBus on construction and
 * kept by the activity across recreation. Screens go back unless they ask for the menu.
 */
class EVENT_SET_ACTION_BAR_TITLE(
    val showNavigation: Boolean = true,
    val navigationMode: NavigationMode = NavigationMode.BACK
) : Serializable {
    enum class NavigationMode {
        MENU,
        BACK,
        CLOSE,
        NONE
    }

    fun showsMenu(): Boolean = navigationMode == NavigationMode.MENU

    /**
     * Deserializing skips the constructor, so a copy restored after recreation is not posted
     * again.
     */
    init {
        EventBus.post(this)
    }
}
