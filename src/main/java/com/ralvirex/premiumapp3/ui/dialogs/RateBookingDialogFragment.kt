/*
 * Prompts the user to rate the driver of a completed booking. bindEvent sets a title with the
 * driver's forename and shows the cached driver image, or asks ImageLoader to load it.
 * DriverImageLoaded events then fill the image in while the dialog is up. Confirm opens
 * RateBookingFragment for the booking. Every hide records that the rating prompt was shown for
 * this booking.
 */
package com.ralvirex.premiumapp3.ui.dialogs

import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.presentation.ImageLoader
import app.presentation.PreferenceStore
import app.ui.databinding.RateBookingDialogBinding
import app.model.DriverImageLoaded
import app.address.RateBookingFragment
import com.ralvirex.premiumapp3.feeddata.BookingContent
import com.caronaapp.rs.R
import org.greenrobot.eventbus.Subscribe

class RateBookingDialogFragment :
    CustomDialogFragment<RateBookingDialogBinding?>(), View.OnClickListener {
    private var booking: BookingContent? = null

    @Subscribe
    fun onBitmapLoaded(event: DriverImageLoaded?) {
        if (isShownOrShowing) {
            // Without a call sign, no image is looked up, so the loading indicator stays.
            val driverCallSign = booking?.vehicleDetails?.vehicleCallSign
            if (driverCallSign != null) {
                // Reads the image from ImageLoader's cache again. If it is still null, the event
                // is ignored and the loading view stays.
                val image = ImageLoader.getBookingImage(booking!!)
                if (image != null) {
                    binding!!.driverImageLoading.visibility = View.GONE
                    binding!!.driverImage.visibility = View.VISIBLE
                    binding!!.driverImage.setImageBitmap(image)
                }
            }
        }
    }

    override fun onClick(view: View?) {
        binding?.let {
            if (view === it.confirmButton) {
                val bookingId = booking!!.bookingId
                val args = Bundle()
                args.putInt("BOOKING_ID", bookingId)
                // The booking id is passed to RateBookingFragment under the BOOKING_ID key.
                presentationController.showFragment(R.id.fragmentContainer, RateBookingFragment(), "RateBookingFragment", args)
                hide()
            } else if (view == it.close || view == it.root) {
                hide()
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        parent: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view =
            inflater.inflate(R.layout.fragment_rate_booking_dialog, parent, false)
        binding = RateBookingDialogBinding.bind(view)
        return binding!!.root
    }

    override fun hide() {
        // Records the prompt before super.hide, so it is stored even when there is nothing to
        // fade. A booking must already be bound.
        PreferenceStore.setRatingPrompted(booking!!.bookingId)
        super.hide()
    }

    override fun bindEvent(event: Any) {
        booking = event as BookingContent
        binding!!.mainHolder.visibility = View.VISIBLE
        val vehicleDetails = booking!!.vehicleDetails
        val driverForename = vehicleDetails.driverForename

        binding!!.titleTextView.text = getString(R.string.how_did_do, driverForename)

        // Only bookings with a vehicle call sign show a driver image. The others keep the layout's
        // default state.
        if (booking!!.vehicleDetails?.vehicleCallSign != null) {
            val image = ImageLoader.getBookingImage(booking!!)
            binding!!.let {
                if (image != null) {
                    it.driverImageLoading.visibility = View.GONE
                    it.driverImage.visibility = View.VISIBLE
                    it.driverImage.setImageBitmap(image)
                } else {
                    // The loaded image arrives later through onBitmapLoaded.
                    ImageLoader.loadDriverImage(
                        booking!!.bookingId,
                        booking!!.vehicleDetails.vehicleCallSign
                    )
                }
            }
        }
        // Queued on the current thread's looper, so it runs after bindEvent returns and the
        // fade-in has started.
        Handler().post(RateBookingRunnable(this))

        binding!!.confirmButton.setOnClickListener(this)
        binding!!.close.setOnClickListener(this)
        binding!!.root.setOnClickListener(this)
    }
}
