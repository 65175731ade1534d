package com.ralvirex.premiumapp3.ui.controls

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

/**
 * The dot of a stop's address field: a filled dot in the stop's colour while the field is the
 * one being edited, a ring otherwise.
 */
class StageSelectedView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var colour = Color.DKGRAY
    private var isStageSelected = false

    fun setColour(colour: Int) {
        this.colour = colour
        invalidate()
    }

    fun select() {
        isStageSelected = true
        invalidate()
    }

    fun deselect() {
        isStageSelected = false
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val radius = Math.min(width, height) / 2f
        paint.color = colour
        if (isStageSelected) {
            paint.style = Paint.Style.FILL
            canvas.drawCircle(width / 2f, height / 2f, radius, paint)
        } else {
            paint.style = Paint.Style.STROKE
            paint.strokeWidth = radius / 3f
            canvas.drawCircle(width / 2f, height / 2f, radius - paint.strokeWidth / 2f, paint)
        }
    }
}
