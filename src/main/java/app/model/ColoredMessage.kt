/*
 * Builds a title, a message, a resolved color and an optional icon, from either plain strings or
 * string resource ids, then posts itself to EventBus. Both constructors need
 * ApplicationInstance.instance to be non-null, or the !! throws before anything is posted.
 */
package app.model

import androidx.core.content.ContextCompat
import app.events.EventBus
import com.ralvirex.premiumapp3.ApplicationInstance
import com.caronaapp.rs.R

class ColoredMessage {

    val colorValue: Int

    val icon: Int?

    val title: String

    val message: String

    constructor(title: String, message: String, color: Int = R.color.red, icon: Int? = null) {
        this.title = title
        this.message = message
        // getColor turns the color resource id into a color int, so colorValue holds the color
        // itself, not the resource id.
        this.colorValue = ContextCompat.getColor(ApplicationInstance.instance!!, color)
        this.icon = icon
        init()
    }

    constructor(title: Int, message: Int, color: Int = R.color.red, icon: Int? = null) {
        this.title = ApplicationInstance.instance!!.getString(title)
        this.message = ApplicationInstance.instance!!.getString(message)
        this.colorValue = ContextCompat.getColor(ApplicationInstance.instance!!, color)
        this.icon = icon
        init()
    }

    private fun init() {
        EventBus.post(this)
    }
}
