package com.ralvirex.premiumapp3.ui.fragments

import com.ralvirex.premiumapp3.services.SettingsController
import d.b.a.e0.b
import d.b.a.e0.e
import l.i.g.a

class ThemeColorsLoader<T> : e<Array<Int>> {
    companion object {
        @JvmField
        val instance = ThemeColorsLoader<Any>()
    }

    /**
     * Returns nine shades of the primary colour with set alpha values. The colour is read again on
     * every call, so a change in settings shows up next time.
     */
    override fun a(info: b): Array<Int> {
        return arrayOf(
                a.d(SettingsController.getPrimaryColour(), 0x7c),
                a.d(SettingsController.getPrimaryColour(), 0xae),
                a.d(SettingsController.getPrimaryColour(), 0xe0),
                a.d(SettingsController.getPrimaryColour(), 0x8e),
                a.d(SettingsController.getPrimaryColour(), 0x3c),
                a.d(SettingsController.getPrimaryColour(), 0x5c),
                a.d(SettingsController.getPrimaryColour(), 0x7c),
                a.d(SettingsController.getPrimaryColour(), 0xae),
                a.d(SettingsController.getPrimaryColour(), 0xe0)
        )
    }
}
