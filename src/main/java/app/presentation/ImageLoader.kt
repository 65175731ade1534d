/*
 * Loads vehicle, driver, passenger and fallback bitmaps with Picasso and keeps them in this
 * singleton for later reads. Each load method creates a target, adds it to pendingTargets and
 * starts an asynchronous load with a stable cache key. When a load succeeds, the target's callback
 * removes the target, stores the bitmap and constructs a loaded event. Failed vehicle loads are
 * retried through VehicleImageRetry, and getBookingImage falls back to decoding an image carried
 * in the booking.
 */
package app.presentation

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Handler
import android.util.Base64
import android.util.SparseArray
import app.events.index.UrlConstants
import app.model.BackgroundBitmapLoaded
import app.model.BookingBitmapLoaded
import app.model.DriverImageLoaded
import app.model.PassengerImageLoaded
import com.ralvirex.premiumapp3.feeddata.BlobPreference
import com.ralvirex.premiumapp3.feeddata.BookingContent
import com.ralvirex.premiumapp3.services.SettingsController
import com.squareup.picasso.Picasso
import com.squareup.picasso.Target
import java.util.Calendar
import java.util.Objects

object ImageLoader {
    val vehicleImages = SparseArray<Bitmap>()
    /**
     * Keyed by Objects.hash of two values: driver loads use driverId and callSign, while
     * getBookingImage uses bookingId and the vehicle call sign.
     */
    val driverImages = SparseArray<Bitmap>()
    val cachedImages = SparseArray<Bitmap>()
    var passengerImage: Bitmap? = null
    var fallbackImage: Bitmap? = null

    // Targets of the loads still under way
    val pendingTargets = mutableListOf<BaseImageTarget>()
    /**
     * Binds to the looper of the thread that first initializes this object, and retries run there.
     */
    val retryHandler = Handler()

    /**
     * By default a failure only drops the target from pendingTargets; subclasses override this to
     * retry or to still notify.
     */
    abstract class BaseImageTarget : Target {
        override fun onBitmapFailed(exception: Exception, errorDrawable: Drawable?) {
            pendingTargets.remove(this)
        }

        override fun onPrepareLoad(placeHolder: Drawable?) {
        }
    }

    class VehicleImageTarget(private val index: Int) : BaseImageTarget() {
        /**
         * A load that keeps failing keeps rescheduling itself every 15000 ms, each time through a
         * new target.
         */
        override fun onBitmapFailed(exception: Exception, errorDrawable: Drawable?) {
            pendingTargets.remove(this)
            //let's retry after a while!
            retryHandler.postDelayed(VehicleImageRetry(index), 15000)
        }

        override fun onBitmapLoaded(bitmap: Bitmap, from: Picasso.LoadedFrom) {
            pendingTargets.remove(this)
            // Overwrites any bitmap already held for this index.
            vehicleImages.put(index, bitmap)
            BookingBitmapLoaded(index)
        }
    }

    /**
     * Failure uses the base behaviour, so there is no retry and no DriverImageLoaded.
     */
    class DriverImageTarget(
        private val driverId: Int,
        private val callSign: String
    ) : BaseImageTarget() {
        override fun onBitmapLoaded(bitmap: Bitmap, from: Picasso.LoadedFrom) {
            pendingTargets.remove(this)
            driverImages.put(Objects.hash(driverId, callSign), bitmap)
            DriverImageLoaded(driverId)
        }
    }

    class PassengerImageTarget : BaseImageTarget() {
        /**
         * Sends the event even on failure so listeners stop waiting, and passengerImage keeps its
         * previous value; FallbackImageTarget does the same.
         */
        override fun onBitmapFailed(exception: Exception, errorDrawable: Drawable?) {
            pendingTargets.remove(this)
            PassengerImageLoaded()
        }

        override fun onBitmapLoaded(bitmap: Bitmap, from: Picasso.LoadedFrom) {
            pendingTargets.remove(this)
            passengerImage = bitmap
            PassengerImageLoaded()
        }
    }

    class FallbackImageTarget : BaseImageTarget() {
        override fun onBitmapLoaded(bitmap: Bitmap, from: Picasso.LoadedFrom) {
            pendingTargets.remove(this)
            fallbackImage = bitmap
            BackgroundBitmapLoaded()
        }

        override fun onBitmapFailed(exception: Exception, errorDrawable: Drawable?) {
            pendingTargets.remove(this)
            BackgroundBitmapLoaded()
        }
    }

    /**
     * Only indexes 0 to 4 exist: 5 or more does nothing and a negative index throws. Example:
     * index 2 loads vehicleImage_2, cropped to 512 by 512.
     */
    fun loadVehicleImage(index: Int) {
        val imagePreferences = ArrayList<BlobPreference>()
        val settings = SettingsController.settings
        imagePreferences.add(settings.translatedSettings.vehicleImage_0)
        imagePreferences.add(settings.translatedSettings.vehicleImage_1)
        imagePreferences.add(settings.translatedSettings.vehicleImage_2)
        imagePreferences.add(settings.translatedSettings.vehicleImage_3)
        imagePreferences.add(settings.translatedSettings.vehicleImage_4)

        if (imagePreferences.size > index) {
            val preference = imagePreferences[index]
            val target = VehicleImageTarget(index)

            // Added before into() because a memory-cache hit may call back inside into(), and that
            // removal must find the target already listed.
            pendingTargets.add(target)

            val value = preference.value
            // the signature is part of the key, so a changed image is loaded again
            val key = value + preference.signature

            val builder = Picasso.get().load(value)
            builder.stableKey(key)
            builder.resize(512, 512)
            builder.centerCrop()
            builder.into(target)
        }
    }

    /**
     * The call sign enters only the cache key, so a new call sign forces a fresh fetch from the
     * same URL.
     */
    fun loadDriverImage(driverId: Int, callSign: String) {
        val target = DriverImageTarget(driverId, callSign)
        pendingTargets.add(target)

        val uri = Uri.Builder()
            .scheme("https")
            .encodedAuthority("driver-images.example")
            .appendPath("TaxiProApi.svc")
            .appendPath("GetDriverImageForBooking")
            .appendPath("APP_ID_PLACEHOLDER")
            .appendPath("CLIENT_ID_PLACEHOLDER")
            .appendPath(driverId.toString())
            .build()
            .toString()

        val cacheKey = uri + callSign
        val builder = Picasso.get().load(uri)
        builder.stableKey(cacheKey)
        builder.into(target)
    }

    fun loadPassengerImage() {
        val target = PassengerImageTarget()
        pendingTargets.add(target)

        val uri = UrlConstants.PASSENGER_IMAGE_URL
        val cacheKeyBuilder = StringBuilder(uri)
        // Same key that PreferenceStore.passengerImageDate writes; 0 when nothing is stored.
        val imageDateMillis = PreferenceStore.userPrefs.getLong("PASSENGER_IMAGE_DATE", 0)

        val imageDate = Calendar.getInstance()
        imageDate.timeInMillis = imageDateMillis

        // the stored image date is part of the key, so a new photo is loaded again
        val cacheKey = cacheKeyBuilder.append(imageDate.toString()).toString()

        val builder = Picasso.get().load(uri)
        builder.stableKey(cacheKey)
        builder.resize(SettingsController.getUserProfileImageWidth(), SettingsController.getUserProfileImageHeight())
        builder.centerCrop()
        builder.into(target)
    }

    fun getVehicleImage(index: Int): Bitmap? = vehicleImages.get(index)

    /** Forgets the images loaded so far; they are loaded again when next asked for. */
    fun clear() {
        // Loads still in flight are not cancelled and will store their results again.
        vehicleImages.clear()
        driverImages.clear()
        cachedImages.clear()
        passengerImage = null
        fallbackImage = null
    }

    /**
     * On a cache miss, decodes the booking's Base64 image and caches it. Undecodable data gives
     * null and is not cached, so the decode is retried on the next call; malformed Base64 throws
     * and is swallowed.
     */
    fun getBookingImage(booking: BookingContent): Bitmap? {
        val cacheKey = Objects.hash(booking.bookingId, booking.vehicleDetails.vehicleCallSign)
        var bitmap: Bitmap? = driverImages.get(cacheKey)

        if (bitmap == null) {
            try {
                val encoded = booking.vehicleDetails.imageEncoded

                if (encoded != null) {
                    val decodedData = Base64.decode(encoded, Base64.DEFAULT)
                    bitmap = BitmapFactory.decodeByteArray(decodedData, 0, decodedData.size)

                    if (bitmap != null) {
                        driverImages.put(cacheKey, bitmap)
                    }
                }
            } catch (ignore: Exception) {
            }
        }

        return bitmap
    }
}
