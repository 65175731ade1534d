/*
 * Picasso transformation that turns a photo into a round avatar. The source is cropped to its
 * centred square and placed in the middle of a blank canvas 1.6 times that side. That canvas is
 * then drawn onto the output as a circle over a larger grey disc, with a grey ring stroked at the
 * canvas edge. squareSize, canvasSize and the three paints are fields reused across calls, so each
 * call rewrites them before drawing.
 */
package app.events

import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import com.ralvirex.premiumapp3.ApplicationInstance
import com.ralvirex.premiumapp3.utils.Utility
import com.caronaapp.rs.R
import com.squareup.picasso.Transformation

class CircleTransformation : Transformation {
    private var squareSize: Int = 0
    private var canvasSize: Float = 0.0f
    override fun key() = "circle"
    private var paints = Triple(Paint(Paint.ANTI_ALIAS_FLAG),
                                Paint(Paint.ANTI_ALIAS_FLAG),
                                Paint(Paint.ANTI_ALIAS_FLAG))
    override fun transform(source: Bitmap): Bitmap {
        source.let {
            val borderWidth = Utility.dpToPx(3)
            squareSize = Math.min(it.width, it.height)
            canvasSize = squareSize * 1.6f
            // Crops the centre. For example, a 200×300 source gives a 200-pixel square starting at
            // y 50 and a 320-pixel canvas.
            val squaredBitmap =  Bitmap.createBitmap(it, (it.width - squareSize) / 2, (it.height - squareSize) / 2, squareSize, squareSize)
            // Picasso expects the source to be recycled when another bitmap is returned.
            // createBitmap can hand back the source itself when nothing is cropped.
            if (squaredBitmap != it) it.recycle()
            val whitespaceBitmap = Bitmap.createBitmap(canvasSize.toInt(), canvasSize.toInt(), it.config)
            val canvas = Canvas(whitespaceBitmap)
            (squareSize + (canvasSize - squareSize) / 2).let {
                canvas.drawBitmap(squaredBitmap, null, RectF((canvasSize - squareSize) / 2, (canvasSize - squareSize) / 2, it, it), null)
            }

            paints.apply {
                this.first.color = ApplicationInstance.instance!!.resources.getColor(R.color.grey_loading_ring)
                this.third.color = ApplicationInstance.instance!!.resources.getColor(R.color.grey_loading_ring)
                this.second.shader = BitmapShader(whitespaceBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
                this.third.strokeWidth = borderWidth.toFloat()
                this.third.style = Paint.Style.STROKE
                this.first.style = Paint.Style.FILL
            }
            // The square is no longer needed once drawn into whitespaceBitmap, which is what the
            // shader reads.
            squaredBitmap.recycle()

            val r = canvasSize / 2.0f
            // Half the square side, used as the radius of the photo circle; the grey disc uses 1.2
            // times this.
            val circleCenter = squareSize / 2.0f
            // Inset by half the stroke width because a stroke is centred on its path; this keeps
            // the whole ring inside the bitmap.
            var dst = RectF(0.0f + paints.third.strokeWidth * 0.5f,
                0.0f + paints.third.strokeWidth * 0.5f,
                canvasSize - paints.third.strokeWidth * 0.5f,
                canvasSize - paints.third.strokeWidth * 0.5f)
            val outputBitmap = Bitmap.createBitmap(canvasSize.toInt(), canvasSize.toInt(), it.config)
            val outputCanvas = Canvas(outputBitmap)
            // Drawn back to front: the grey disc, then the photo circle, then the ring.
            outputCanvas.drawCircle(r, r, (1.2f * circleCenter), paints.first)
            outputCanvas.drawCircle(r, r, circleCenter, paints.second)
            outputCanvas.drawArc(dst, 0.0f, 360.0f, false, paints.third)
            return outputBitmap
        }
    }
}
