/*
 * Shows one vehicle as a Google Maps marker and moves and turns it smoothly toward reported
 * positions. The heading selects one of 24 car images, and the marker's own rotation supplies only
 * the leftover offset of up to 7.5 degrees. The icon also shrinks when the map zoom falls below a
 * threshold. markerOptions is kept in step with every change, so addTo builds the marker from the
 * current state. animateTo does nothing until addTo has created the marker, and its two animators
 * write back into this object through CarMarkerListener.
 */
package app.events

import android.animation.TypeEvaluator
import android.animation.ValueAnimator
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.view.animation.LinearInterpolator
import app.presentation.ImageLoader
import app.utils.toLocation
import com.ralvirex.premiumapp3.ApplicationInstance
import com.ralvirex.premiumapp3.utils.Utility
import com.caronaapp.rs.R
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions

class CarMarker(location: LatLng, heading: Float, zoom: Float, val callSign: String?, val vendorId: String?, private val zoomThreshold: Float, private val shrinkExponent: Float) {
    /**
     * Together with lastCarIndex, this is the image index and pixel size that cachedIcon was built
     * for. The start value 0 matches no index (1 to 24), so the first buildIcon call always builds
     * an icon.
     */
    private var lastIconSize: Int = 0
    private var lastCarIndex = 0
    private var cachedIcon: BitmapDescriptor? = null

    /**
     * With heading in [0, 360) the index runs from 1 to 24. Heading 0 gives 367.5 / 15 = 24.5,
     * truncated to 24, mod 24 is 0, plus 1 is image 1. Heading 20 gives 23.1, then 23, then image
     * 24. The cached descriptor is returned unless the index or size changed.
     */
    private fun buildIcon(heading: Float, zoom: Float): BitmapDescriptor {
        // one of 24 car images, each covering 15 degrees of heading
        val carImageIndex = ((367.5 - heading) / 15).toInt() % 24 + 1
        // The side scales by (zoom / zoomThreshold) raised to shrinkExponent. For example, a
        // threshold of 16 with exponent 2 at zoom 8 gives a quarter of the maximum side.
        val iconSize = if (zoom >= zoomThreshold)
            maxIconSize.toInt()
        else
            (maxIconSize * Math.pow((zoom / zoomThreshold).toDouble(), shrinkExponent.toDouble()).toFloat()).toInt()
        if (lastCarIndex != carImageIndex || lastIconSize != iconSize) {
            lastCarIndex = carImageIndex
            lastIconSize = iconSize
            val application = ApplicationInstance.instance!!
            val r = application.resources
            // Prefers the bitmap ImageLoader holds for this index; otherwise it loads the drawable
            // named car_white_<index>.
            cachedIcon = ImageLoader.cachedImages[carImageIndex]?.let {
                BitmapDescriptorFactory.fromBitmap(Bitmap.createScaledBitmap(it, iconSize, iconSize, false))
            } ?: BitmapDescriptorFactory.fromBitmap(Bitmap.createScaledBitmap(
                    (r.getDrawable(
                            r.getIdentifier("car_white_$carImageIndex",
                            "drawable", application.packageName).let {
                                    // getIdentifier returns 0 when no drawable has that name, so
                                    // image 1 is used instead.
                                    if (it == 0) R.drawable.car_white_1
                            else it}
                    ) as BitmapDrawable).bitmap, iconSize, iconSize, false))
        }
        // Non-null here because the first call always enters the rebuild branch above.
        return cachedIcon!!
    }

    var isAdded = false
        private set
    var position: LatLng = location
        private set
    /**
     * Kept in [0, 360) so that buildIcon yields an index from 1 to 24.
     */
    var heading: Float = heading.normalizeAngle()
        private set
    private var zoom: Float = zoom
    private var marker: Marker? = null
    /**
     * Declared after the cache fields, heading and zoom, because property initializers run in
     * declaration order and buildIcon reads them. The z-index is random in [1, 2), giving
     * overlapping cars a fixed stacking order. Rotation is the heading's offset in [-7.5, 7.5)
     * from its image's 15-degree step; heading 20 gives 27.5 % 15 - 7.5 = 5.
     */
    val markerOptions = MarkerOptions().zIndex((Math.random() + 1).toFloat()).position(location).rotation((this.heading + 7.5f) % 15 - 7.5f).icon(this.buildIcon(this.heading, this.zoom)).anchor(0.5f, 0.5f)
    private var positionAnimator: ValueAnimator? = null
    private var rotationAnimator: ValueAnimator? = null

    /**
     * Does nothing for a null map or when a marker already exists. The marker is created from
     * markerOptions, so it shows the latest position, rotation and icon.
     */
    fun addTo(map: GoogleMap?) {
        map?.let {
            if (!isAdded) {
                marker = map.addMarker(markerOptions)
                isAdded = true
            }
        }
    }

    fun cancelAnimations() {
        positionAnimator?.let {
            if (it.isRunning) {
                it.cancel()
            }
        }
        rotationAnimator?.let {
            if (it.isRunning) {
                it.cancel()
            }
        }
    }

    /**
     * Clearing marker and isAdded lets a later addTo create a fresh marker from markerOptions.
     */
    fun remove() {
        marker?.let {
            it.remove()
            marker = null
            isAdded = false
        }
    }

    /**
     * Rebuilds the icon for the current heading. buildIcon returns the cached descriptor when
     * neither the image index nor the size changed.
     */
    fun setZoom(zoom: Float) {
        this.zoom = zoom
        buildIcon(heading, zoom ).let {
            markerOptions.icon(it)
            marker?.setIcon(it)
        }
    }

    /**
     * Distance is in metres. Above 500 the marker jumps, above 1 it animates, and at 1 or less
     * nothing changes. A negative time asks for a duration derived from the distance.
     */
    fun animateTo(incomingPosition: LatLng, heading: Float, time: Long = -1) {
        marker?.let {
            var newHeading = heading.normalizeAngle()
            val locationFrom = this.position.toLocation()
            val locationTo = incomingPosition.toLocation()
            val distance = locationFrom.distanceTo(locationTo)
            if (distance > 500) {
                // Stops running animators first, so their next frame cannot overwrite the jump.
                this.cancelAnimations()
                this.position = incomingPosition
                this.heading = newHeading
                markerOptions.position(incomingPosition)
                it.position = incomingPosition
                val carIcon = buildIcon(newHeading, zoom)
                val rotation = (newHeading + 7.5f) % 15 - 7.5f
                markerOptions.rotation(rotation).icon(carIcon)
                it.rotation = rotation
                it.setIcon(carIcon)
            } else if (distance > 1) {
                // Cancelling first lets the new animators start from the position and heading the
                // old ones reached.
                this.cancelAnimations()
                this.positionAnimator = ValueAnimator.ofObject(LatLngEvaluator(), this.position, incomingPosition)?.apply {
                    this.addUpdateListener(CarMarkerListener(0, this@CarMarker))
                    var timeCorrected = time
                    if (timeCorrected < 0) {
                        // Allows one second per 20 m, truncated and clamped to 1–15 s. For
                        // example, 130 m gives 6.5, then 6, then 6000 ms; anything from 300 m up
                        // gives 15000 ms.
                        timeCorrected = 1000L * (distance / 20.0f).toLong()
                        if (timeCorrected < 1000L) {
                            timeCorrected = 1000L
                        } else if (timeCorrected > 15000L) {
                            timeCorrected = 15000L
                        }
                    }
                    this.duration = timeCorrected
                    this.interpolator = LinearInterpolator()
                    this.start()
                }
                // For moves over 10 m the supplied heading is replaced by the bearing from the old
                // to the new point. That bearing can be negative (-180 to 180); the evaluator and
                // listener bring it back into [0, 360).
                if (distance > 10) {
                    newHeading = locationFrom.bearingTo(locationTo)
                }
                this.rotationAnimator = ValueAnimator.ofObject(AngleEvaluator(), this.heading, newHeading)?.apply {
                    this.addUpdateListener(CarMarkerListener(1, this@CarMarker))
                    // Duration is the shorter arc at 180 degrees per second. From 10 to 350, the
                    // difference 340 becomes 20, giving 111 ms. From 350 to a bearing of -10, the
                    // difference is 360 % 360 = 0.
                    val delta = Math.abs(this@CarMarker.heading - newHeading) % 360
                    this.duration = ((if (delta > 180) 360 - delta else delta) / 180 * 1000).toLong()
                    this.start()
                }
            }
        }
    }

    private fun Float.normalizeAngle() = (this % 360.0f).let { if (it < 0) it + 360.0f else it }

    private class AngleEvaluator : TypeEvaluator<Any> { // heading smooth,short route, without full rotations
        /**
         * Example: start 350 and end 10 give diff -340, corrected to 20, so fraction 0.5 returns
         * 360. Results can leave [0, 360), which CarMarkerListener normalizes.
         */
        override fun evaluate(fraction: Float, startValue: Any?, endValue: Any?): Any {
            val start = (startValue as Number).toFloat()
            val diff = (endValue as Number).toFloat() - start
            val newDiff = diff + when {
                diff > 180.0f -> -360.0f
                diff < -180.0f -> 360.0f
                else -> 0.0f
            }
            return newDiff * fraction + start
        }
    }

    /**
     * Interpolates latitude and longitude linearly and independently. It is used only for moves of
     * at most 500 m, since longer jumps skip animation.
     */
    private class LatLngEvaluator : TypeEvaluator<Any> {
        override fun evaluate(fraction: Float, startValue: Any?, endValue: Any?): Any {
            val latLngStart = startValue as LatLng
            val latLngEnd = endValue as LatLng
            return LatLng(latLngEnd.latitude * fraction + (1 - fraction) * latLngStart.latitude, latLngEnd.longitude * fraction + (1 - fraction) * latLngStart.longitude)
        }
    }

    /**
     * Type 0 applies an animated LatLng to position, options and marker. Type 1 applies an
     * animated heading, rebuilding the icon and the leftover rotation. Any other value does
     * nothing.
     */
    private class CarMarkerListener (val type: Int, private val parent: CarMarker) : ValueAnimator.AnimatorUpdateListener {
        override fun onAnimationUpdate(animation: ValueAnimator?) {
            parent.apply {
                animation?.let {
                    when (type) {
                        0 -> {
                            position = it.animatedValue as LatLng
                            markerOptions.position(position)
                            marker?.setPosition(position)
                        }
                        1 -> {
                            // Normalized because AngleEvaluator can return values outside [0,
                            // 360), such as 360 or a negative bearing.
                            heading = (it.animatedValue as Float).normalizeAngle()
                            val carIcon = buildIcon(heading, zoom)
                            val rotation = (heading + 7.5f) % 15 - 7.5f
                            markerOptions.rotation(rotation)
                            markerOptions.icon(carIcon)
                            marker?.let {
                                it.rotation = rotation
                                it.setIcon(carIcon)
                            }
                        }
                    }
                }
            }
        }
    }

    companion object {
        /**
         * Largest icon side: 60 dp in pixels, computed once and shared by all markers.
         */
        private val maxIconSize = Utility.dpToPx(60).toFloat()
    }
}
