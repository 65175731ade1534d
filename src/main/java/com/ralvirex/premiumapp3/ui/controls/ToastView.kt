package com.ralvirex.premiumapp3.ui.controls

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import app.model.ColoredMessage
import com.caronaapp.rs.R
import com.google.android.material.card.MaterialCardView

/**
 * The message bar at the top of the screen: a coloured card with a title and a message. It stays
 * until tapped, until the screen changes, or for a few seconds.
 */
class ToastView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    private val card: MaterialCardView
    private val title: TextView
    private val message: TextView
    private val hideRunnable = Runnable { hide(true) }

    init {
        LayoutInflater.from(context).inflate(R.layout.toast_view, this, true)
        card = findViewById(R.id.toastCard)
        title = findViewById(R.id.toastTitle)
        message = findViewById(R.id.toastMessage)
        card.setOnClickListener { hide(true) }
        visibility = View.GONE
    }

    fun show(coloredMessage: ColoredMessage) {
        card.setCardBackgroundColor(coloredMessage.colorValue)
        title.text = coloredMessage.title
        message.text = coloredMessage.message
        message.visibility = if (coloredMessage.message.isEmpty()) View.GONE else View.VISIBLE
        animate().cancel()
        alpha = 1f
        visibility = View.VISIBLE
        removeCallbacks(hideRunnable)
        postDelayed(hideRunnable, SHOW_MS)
    }

    fun hide(allowFade: Boolean) {
        removeCallbacks(hideRunnable)
        if (visibility != View.VISIBLE) return
        if (allowFade) {
            animate().alpha(0f).setDuration(FADE_MS).withEndAction { visibility = View.GONE }.start()
        } else {
            visibility = View.GONE
        }
    }

    private companion object {
        const val SHOW_MS = 5000L
        const val FADE_MS = 250L
    }
}
