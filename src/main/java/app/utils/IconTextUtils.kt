package app.utils

import com.mikepenz.iconics.typeface.IIcon

/**
 * Text that an IconicsTextView shows as the icon's glyph.
 */
object IconTextUtils {
    /**
     * Iconics replaces the formatted name in a view's text with the glyph.
     */
    @JvmStatic
    fun getIconText(icon: IIcon): String = icon.formattedName
}
