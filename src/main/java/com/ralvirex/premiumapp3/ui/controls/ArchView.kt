package com.ralvirex.premiumapp3.ui.controls

import android.content.Context
import android.graphics.Canvas
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Point
import android.graphics.Shader
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat
import com.caronaapp.rs.R
import com.ralvirex.premiumapp3.utils.Utility

/**
 * Draws the journey over the map as an arch through the screen points of the pickup, the vias and
 * the destination, shaded from the pickup colour to the destination colour.
 */
class ArchView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    private val points = ArrayList<Point>()
    private val path = Path()
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = Utility.dpToPx(3)
        strokeCap = Paint.Cap.ROUND
    }

    fun setPoints(vararg stops: Point) {
        points.clear()
        points.addAll(stops)
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (points.size < 2) return
        path.reset()
        path.moveTo(points[0].x.toFloat(), points[0].y.toFloat())
        for (i in 1 until points.size) {
            val from = points[i - 1]
            val to = points[i]
            // The control point sits above the middle of the leg, a quarter of its length away,
            // so each leg bows upwards.
            val dx = (to.x - from.x).toFloat()
            val dy = (to.y - from.y).toFloat()
            val length = Math.hypot(dx.toDouble(), dy.toDouble()).toFloat()
            val controlX = (from.x + to.x) / 2f
            val controlY = (from.y + to.y) / 2f - length / 4f
            path.quadTo(controlX, controlY, to.x.toFloat(), to.y.toFloat())
        }
        val first = points.first()
        val last = points.last()
        paint.shader = LinearGradient(first.x.toFloat(), first.y.toFloat(), last.x.toFloat(), last.y.toFloat(),
            ContextCompat.getColor(context, R.color.pickup_colour), ContextCompat.getColor(context, R.color.destination_colour),
            Shader.TileMode.CLAMP)
        canvas.drawPath(path, paint)
    }
}
