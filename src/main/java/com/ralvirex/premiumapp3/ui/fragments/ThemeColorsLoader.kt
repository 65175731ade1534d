/*
 * Supplies a Lottie animation property with nine colours, each the primary colour from
 * SettingsController with its own fixed alpha. getValue reads the colour again on every call, so a
 * changed primary colour shows up the next time a frame asks for it, and the shared instance
 * serves every caller.
 */
package com.ralvirex.premiumapp3.ui.fragments

import com.ralvirex.premiumapp3.services.SettingsController
import androidx.core.graphics.ColorUtils
import com.airbnb.lottie.value.LottieFrameInfo
import com.airbnb.lottie.value.SimpleLottieValueCallback

class ThemeColorsLoader<T> : SimpleLottieValueCallback<Array<Int>> {
    companion object {
        @JvmField
        val instance = ThemeColorsLoader<Any>()
    }

    /**
     * setAlphaComponent replaces only the alpha byte: primary 0xFF336699 with 0x7c gives
     * 0x7C336699.
     */
    override fun getValue(info: LottieFrameInfo<Array<Int>>): Array<Int> {
        return arrayOf(
                ColorUtils.setAlphaComponent(SettingsController.primaryColour, 0x7c),
                ColorUtils.setAlphaComponent(SettingsController.primaryColour, 0xae),
                ColorUtils.setAlphaComponent(SettingsController.primaryColour, 0xe0),
                ColorUtils.setAlphaComponent(SettingsController.primaryColour, 0x8e),
                ColorUtils.setAlphaComponent(SettingsController.primaryColour, 0x3c),
                ColorUtils.setAlphaComponent(SettingsController.primaryColour, 0x5c),
                ColorUtils.setAlphaComponent(SettingsController.primaryColour, 0x7c),
                ColorUtils.setAlphaComponent(SettingsController.primaryColour, 0xae),
                ColorUtils.setAlphaComponent(SettingsController.primaryColour, 0xe0)
        )
    }
}
