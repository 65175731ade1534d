/*
 * Defines an icon font for the Iconics library. Each Icon constant pairs a name with one character
 * of the bundled font resource. The typeface object exposes this set as a map from name to
 * character. The map is built lazily from the enum on first use, and the icon count and name list
 * are derived from it on each read, so a new constant shows up in all three.
 */
package com.ralvirex.premiumapp3.utils

import android.graphics.Typeface
import com.caronaapp.rs.R
import com.mikepenz.iconics.typeface.IIcon
import com.mikepenz.iconics.typeface.ITypeface

object RalvirexIcons : ITypeface {
    // This maps the name of the Icon to the Character
    override val characters: Map<String, Char> by lazy {
        // Keys are the constant names, such as aci_home, and values are their font characters. A
        // duplicate name is impossible within an enum.
        RalvirexIcons.Icon.values().associate {
            v -> v.name to v.character
        }
    }


    /**
     * This matches the aci_ start shared by every constant name.
     */
    override val mappingPrefix = "aci"
    /**
     * valueOf needs the exact constant name and throws IllegalArgumentException for any other key.
     */
    override fun getIcon(key: String) = Icon.valueOf(key)
    override val rawTypeface: Typeface get() = super.rawTypeface
    override val fontRes = R.font.ralvirex_icons
    override val fontName = "Ralvirex Icons"
    override val version = "1.0"
    /**
     * Both the count and the name list are recomputed from the map each time they are read.
     */
    override val iconCount get() = characters.size
    override val icons get() = characters.keys.toList()
    override val author = ""
    override val url = ""
    override val description = ""
    override val license = ""
    override val licenseUrl = ""

    /**
     * codePoint is the character drawn from the font for this icon, and character exposes it
     * unchanged.
     */
    enum class Icon(private val codePoint: Char ) : IIcon {
        aci_calendar_tick('\ue900'),
        aci_cash('\ue901'),
        aci_chat('\ue902'),
        aci_close('\ue903'),
        aci_credit_card('\ue904'),
        aci_current_location('\ue905'),
        aci_envelope('\ue906'),
        aci_evening('\ue907'),
        aci_favourite('\ue908'),
        aci_favourite_outline('\ue909'),
        aci_home('\ue90a'),
        aci_luggage('\ue90b'),
        aci_map_pin('\ue90c'),
        aci_map_pin_via('\ue90d'),
        aci_morning('\ue90e'),
        aci_move('\ue90f'),
        aci_passengers('\ue910'),
        aci_pencil('\ue911'),
        aci_phone('\ue912'),
        aci_plane('\ue913'),
        aci_plus('\ue914'),
        aci_poi('\ue915'),
        aci_promo('\ue916'),
        aci_right_arrow('\ue917'),
        aci_left_arrow('\ue926'),
        aci_search('\ue918'),
        aci_set_on_map('\ue919'),
        aci_small_right_arrow('\ue91a'),
        aci_tag('\ue91b'),
        aci_tick('\ue91c'),
        aci_time('\ue91d'),
        aci_vehicle('\ue91e'),
        aci_visa('\ue91f'),
        aci_work('\ue920'),
        aci_afternoon('\ue921'),
        aci_airport('\ue922'),
        aci_bigger_vehicle('\ue923'),
        aci_burger_menu('\ue924'),
        aci_calendar('\ue925'),
        aci_recents('\ue927'),
        aci_asap('\ue928'),
        aci_share('\ue929'),
        aci_driver('\ue92a'),
        aci_office('\ue92b'),
        aci_cancel('\ue92c'),
        aci_your_rides('\ue92d'),
        aci_wallet('\ue92e'),
        aci_steering_wheel('\ue92f'),
        aci_star_outline('\ue930'),
        aci_star('\ue932'),
        aci_trash('\ue933'),
        aci_mastercard('\ue934'),
        aci_amex('\ue935'),
        aci_globe('\ue936'),
        aci_basket('\ue937'),
        aci_add_note('\ue938'),
        aci_triangle('\ue93a'),
        aci_maestro('\ue940');

        /**
         * Every constant resolves to the RalvirexIcons object, fetched lazily.
         */
        private val typefaceHolder = lazy { RalvirexIcons }

        /**
         * This returns the same RalvirexIcons object for every constant, fetched through the lazy
         * holder on first access.
         */
        override val typeface: ITypeface get() = typefaceHolder.value

        override val character: Char get() = codePoint

        fun getIconName() = formattedName

    }
}
