package com.ralvirex.premiumapp3.ui.controls

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.widget.RelativeLayout
import androidx.core.content.ContextCompat
import com.caronaapp.rs.R

/**
 * A layout that draws rings spreading out from its centre behind its children while the ripple
 * runs, to show that something is being waited for.
 */
class RippleBackground @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : RelativeLayout(context, attrs) {
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = ContextCompat.getColor(context, R.color.pickup_colour) }
    private var progress = 0f
    private val animator = ValueAnimator.ofFloat(0f, 1f).apply {
        duration = 2000
        repeatCount = ValueAnimator.INFINITE
        addUpdateListener {
            progress = it.animatedValue as Float
            invalidate()
        }
    }

    init {
        setWillNotDraw(false)
    }

    val isRippleAnimationRunning: Boolean
        get() = animator.isRunning

    fun startRippleAnimation() {
        if (!animator.isRunning) animator.start()
    }

    fun stopRippleAnimation() {
        animator.cancel()
        progress = 0f
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (!animator.isRunning) return
        val maxRadius = Math.min(width, height) / 2f
        // Three rings a third of the way apart, each fading as it grows.
        for (ring in 0 until 3) {
            val fraction = (progress + ring / 3f) % 1f
            paint.alpha = ((1f - fraction) * 96).toInt()
            canvas.drawCircle(width / 2f, height / 2f, maxRadius * fraction, paint)
        }
    }

    override fun onDetachedFromWindow() {
        animator.cancel()
        super.onDetachedFromWindow()
    }
}
