package com.ralvirex.premiumapp3.ui.controls

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import com.caronaapp.rs.R

/**
 * The round navigation button over the screens (menu, back or close, by the icon's state), on a
 * card that can fade out while the icon stays.
 */
class FloatingButton @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    class BaseView(val card: View, val navigationIcon: ImageView)

    val baseView: BaseView

    init {
        LayoutInflater.from(context).inflate(R.layout.floating_button, this, true)
        baseView = BaseView(findViewById(R.id.floatingButtonCard), findViewById(R.id.navigationIcon))
    }

    fun show() {
        if (visibility != View.VISIBLE) {
            alpha = 0f
            visibility = View.VISIBLE
            animate().alpha(1f).setDuration(FADE_MS).start()
        }
    }

    fun hide() {
        animate().cancel()
        visibility = View.GONE
    }

    fun showCard() {
        baseView.card.animate().alpha(1f).setDuration(FADE_MS).start()
    }

    fun hideCard() {
        baseView.card.animate().alpha(0f).setDuration(FADE_MS).start()
    }

    private companion object {
        const val FADE_MS = 200L
    }
}
