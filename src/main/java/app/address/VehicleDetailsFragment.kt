/*
 * Shows the details of the selected vehicle: its name, capacity, description and image, the price
 * quote, a struck-through original price and a pickup or arrive-by time. onViewCreated finds the
 * vehicle by the booking controller's vehicle specification id, fills in the fixed fields, shows
 * or requests the image, then calls handleBookingUpdate(null) to draw the quote and pickup state
 * once. After that, the two @Subscribe handlers react to event-bus events. Image-loaded events
 * swap the spinner for the bitmap when the event's index matches the vehicle's position. Booking
 * updates re-read every price and time from bookingController rather than from the event. The
 * lateinit vehicle is set in onViewCreated, so it must run before any handler reads it.
 */
package app.address

import android.graphics.Paint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import androidx.transition.Fade
import app.events.MarkerTransitionSet
import app.model.BookingBitmapLoaded
import app.model.BookingUpdated
import app.presentation.ImageLoader
import app.ui.databinding.VehicleDetailsBinding
import com.ralvirex.premiumapp3.events.EVENT_SET_ACTION_BAR_TITLE
import com.ralvirex.premiumapp3.services.BookingController
import com.ralvirex.premiumapp3.services.SettingsController
import com.ralvirex.premiumapp3.services.data.TranslatedSettings
import com.ralvirex.premiumapp3.utils.DateUtility
import com.ralvirex.premiumapp3.utils.RalvirexIcons
import com.ralvirex.premiumapp3.utils.Utility
import com.caronaapp.rs.R
import org.greenrobot.eventbus.Subscribe
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

class VehicleDetailsFragment : BaseBindingFragment<VehicleDetailsBinding>() {

    /**
     * Assigned in onViewCreated from SettingsController; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var vehicle: TranslatedSettings.VehicleSpecifications

    @Subscribe
    fun handleBitmapLoaded(bitmapLoaded: BookingBitmapLoaded) {
        val binding = getBinding()
        // Inside this block, this is the loaded image's index, and only a match with the vehicle's
        // position changes the view.
        with(bitmapLoaded.index) {
            if (vehicle.position == this) {
                // The bitmap replaces the spinner only when the loader returns one for this index;
                // otherwise the spinner stays visible.
                if (ImageLoader.getVehicleImage(this) != null) {
                    binding.carImage.setImageBitmap(ImageLoader.getVehicleImage(this))
                    binding.carImage.visibility = View.VISIBLE
                    binding.carImageLoader.visibility = View.GONE
                }
            }
        }
    }

    @Subscribe
    fun handleBookingUpdate(bookingUpdated: BookingUpdated?) {
        // The event argument is never read, because all values come from bookingController; this
        // is why onViewCreated can pass null to draw the first state.
        val binding = getBinding()

        val currency = bookingController.currency
        val price = bookingController.price
        val quoteState = bookingController.quoteState
        val fixedPrice = bookingController.fixedPrice

        binding.vehicleInfo.text = if (fixedPrice)  SettingsController.settings.translatedSettings.fixedPriceInfo else SettingsController.settings.translatedSettings.estimatedPriceInfo

        // every entry is checked, so each one is parsed
        val showPriceInformation = SettingsController.settings.translatedSettings.showBookingQuotes!!
            .fold(false) { show, quote ->
                show or (quote.toInt() == bookingController.getSelectedPaymentMethod().paymentMethodType)
            }

        // showPriceInformation is true when any showBookingQuotes entry equals the selected
        // payment method type. For example, entries "1" and "3" with type 3 give true, and type 2
        // gives false, so the not-applicable text is shown.
        binding.quoteText.clearAnimation()
        // CALCULATING shows the spinner, and GOOD shows the price. Any other state shows blank
        // text with the spinner hidden, whatever showPriceInformation is.
        when (quoteState) {
            BookingController.QuoteState.CALCULATING -> {
                if (showPriceInformation) {
                    binding.quoteText.visibility = View.GONE
                    binding.quoteTextLoader.visibility = View.VISIBLE
                } else {
                    showQuoteNotApplicable()
                }
            }
            BookingController.QuoteState.GOOD -> {
                if (showPriceInformation) {
                    binding.quoteText.visibility = View.VISIBLE
                    binding.quoteTextLoader.visibility = View.GONE
                    if (fixedPrice) {
                        binding.quoteText.text = Utility.formatPrice(currency, price)
                    } else {
                        val estimatedPrices = SettingsController.formatEstimatedPrice(currency, price.toFloat())
                        // Only the first two entries of the formatted estimate are used. If both
                        // are empty, the text is blank; if only the second is empty, the first is
                        // shown alone. Otherwise they are joined, e.g. "10" and "12" become "10 -
                        // 12".
                        if (estimatedPrices[0].isEmpty() && estimatedPrices[1].isEmpty()) {
                            binding.quoteText.text = ""
                        } else {
                            binding.quoteText.text = if (estimatedPrices[1].isEmpty()) {
                                estimatedPrices[0]
                            } else {
                                String.format(
                                    "%s - %s",
                                    estimatedPrices[0],
                                    estimatedPrices[1]
                                )
                            }
                        }
                    }
                } else {
                    showQuoteNotApplicable()
                }
            }
            else -> {
                binding.quoteText.visibility = View.VISIBLE
                binding.quoteTextLoader.visibility = View.GONE
                binding.quoteText.text = ""
            }
        }

        val promotionDiscount = bookingController.promotionDiscount
        // The original price is shown only when the price itself is shown, the quote is GOOD and
        // there is a positive discount; otherwise it is cleared and hidden.
        if (!(showPriceInformation && quoteState == BookingController.QuoteState.GOOD && promotionDiscount > 0)) {
            binding.originalQuoteText.text = ""
            binding.originalQuoteText.visibility = View.GONE
        } else {
            // Adds the discount back onto the quoted price, e.g. price 20 with discount 5 shows
            // 25. The strike-through flag set in onViewCreated makes it read as the old price.
            val originalPrice = price + promotionDiscount

            if (fixedPrice) {
                binding.originalQuoteText.text = Utility.formatPrice(currency, originalPrice)
                binding.originalQuoteText.visibility = View.VISIBLE
            } else {
                val estimatedPrices = SettingsController.formatEstimatedPrice(currency, originalPrice.toFloat())
                if (estimatedPrices[0].isEmpty() && estimatedPrices[1].isEmpty()) {
                    binding.originalQuoteText.text = ""
                    binding.originalQuoteText.visibility = View.GONE
                } else {
                    binding.originalQuoteText.text = if (estimatedPrices[1].isEmpty()) {
                        estimatedPrices[0]
                    } else {
                        String.format(
                            "%s - %s",
                            estimatedPrices[0],
                            estimatedPrices[1]
                        )
                    }
                    binding.originalQuoteText.visibility = View.VISIBLE
                }
            }
        }

        // All three values may be null. A null eta hides the pickup text entirely through the run
        // branch at the end.
        val eta: Long? = bookingController.eta
        val routeDurationMinutes: Long? = bookingController.routeDurationMinutes
        val pickupTime: Calendar? = bookingController.pickupTime

        eta?.let {

            val now = Calendar.getInstance()

            // pickup will now either be the value of pickupTime if set, or the calculated value of now + eta
            val pickup: Calendar = pickupTime?.clone() as Calendar? ?: Calendar.getInstance().apply {
                // Runs only when pickupTime is null, so the pickup is now plus eta minutes, with
                // eta truncated by toInt.
                add(Calendar.MINUTE, it.toInt())
            }
            // pickupDateValue will be null if it's today or earlier
            val pickupDateValue = when {
                // Each field is compared on its own, so all three must be at or before today's.
                // For example, with now on 15 March and pickup on 2 April, the day passes but the
                // month does not, so the same-year branch shows the date.
                pickup[Calendar.DAY_OF_MONTH] <= now[Calendar.DAY_OF_MONTH] && pickup[Calendar.MONTH] <= now[Calendar.MONTH] && pickup[Calendar.YEAR] <= now[Calendar.YEAR] -> {
                    null
                }
                // A pickup in the current year shows only day and month, in the booking's time
                // zone when one is set and the default zone otherwise.
                pickup[Calendar.YEAR] == now[Calendar.YEAR] -> {
                    SimpleDateFormat("d MMMM", Locale.getDefault()).apply {
                        bookingController.timeZone?.let {
                            timeZone = it
                        }
                    }.format(pickup.time)
                }
                else -> {
                    // A pickup in another year shows the full date and time.
                    DateUtility.formatFullDateTime(pickup, bookingController.timeZone)
                }
            }

            val pickupTimeString: String = DateUtility.formatTime(pickup, bookingController.timeZone)

            // A null or negative route duration means no arrive-by time is shown.
            val arriveByTimeString: String? = if (routeDurationMinutes != null && routeDurationMinutes > -1) {
                // Built as a fresh copy so that adding the route duration leaves both pickup and
                // the controller's pickupTime unchanged. For example, pickup 10:00 plus 25 minutes
                // arrives by 10:25.
                val arriveBy = pickupTime?.clone() as Calendar? ?: Calendar.getInstance().apply {
                    add(Calendar.MINUTE, it.toInt())
                }
                arriveBy.add(Calendar.MINUTE, routeDurationMinutes.toInt())
                DateUtility.formatTime(arriveBy, bookingController.timeZone)
            } else {
                null
            }

            binding.pickupText.visibility = View.VISIBLE

            // One of four strings is chosen, depending on whether an arrive-by time and a date
            // label exist.
            binding.pickupText.text = if (arriveByTimeString != null) {
                if (pickupDateValue != null) {
                    getString(R.string.pick_up_and_arrive_by_colon_date, pickupDateValue, pickupTimeString, arriveByTimeString)
                } else {
                    getString(R.string.pick_up_and_arrive_by_colon, pickupTimeString, arriveByTimeString)
                }
            } else {
                if (pickupDateValue != null) {
                    getString(R.string.pick_up_in_colon_date, pickupDateValue, pickupTimeString)
                } else {
                    getString(R.string.pick_up_in_colon, pickupTimeString)
                }
            }
        } ?: run {
            binding.pickupText.visibility = View.GONE
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The inflated binding is stored in the base class field that getBinding() reads in the
        // handlers.
        binding = VehicleDetailsBinding.inflate(
            inflater,
            container,
            false
        )
        return binding!!.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val binding = getBinding()
        // Throws if no vehicle specification matches the controller's id.
        vehicle = SettingsController.findVehicleSpecificationById(bookingController.vehicleSpecificationId)!!

        // Sets the image's transition name from the fragment arguments, so the shared-element
        // transition can pair it with the view it came from.
        binding.carImage.transitionName = requireArguments().getString("PARAM_TRANSITION_NAME", null)

        with(vehicle) {
            binding.carTypeText.text = name
            binding.passengerIcon.text = RalvirexIcons.Icon.aci_passengers.formattedName
            binding.passengerValue.text = "$passengerCount"
            binding.luggageIcon.text = RalvirexIcons.Icon.aci_luggage.formattedName
            binding.luggageValue.text = "$luggageCount"
            // The strike-through is set once here, so every later originalQuoteText value is drawn
            // crossed out.
            binding.originalQuoteText.paintFlags = binding.originalQuoteText.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
            binding.vehicleDescription.text = description
            binding.pickupText.setTextColor(SettingsController.secondaryColour)
            binding.vehicleInfo.setTextColor(SettingsController.secondaryColour)
            binding.passengerCard.setCardBackgroundColor(SettingsController.primaryColour)

            // A cached image is shown at once. Otherwise the spinner stays up and a load is
            // started, and its result arrives through handleBitmapLoaded.
            ImageLoader.getVehicleImage(position)?.let {
                binding.carImage.setImageBitmap(it)
                binding.carImage.visibility = View.VISIBLE
                binding.carImageLoader.visibility = View.GONE
            } ?: run {
                binding.carImage.visibility = View.GONE
                binding.carImageLoader.visibility = View.VISIBLE
                ImageLoader.loadVehicleImage(position)
            }
        }

        // Draws the quote and pickup state from current controller values before any
        // BookingUpdated event arrives.
        handleBookingUpdate(null)
        EVENT_SET_ACTION_BAR_TITLE(navigationMode = EVENT_SET_ACTION_BAR_TITLE.NavigationMode.CLOSE)
    }

    override val fragmentName: String get() = "VehicleDetailsFragment"

    /**
     * Shared elements use MarkerTransitionSet both ways, and the other views fade over 350 ms:
     * decelerating when coming in, accelerating when going out.
     */
    override fun setupTransitions() {
        sharedElementEnterTransition = MarkerTransitionSet()
        sharedElementReturnTransition = MarkerTransitionSet()
        val duration = 350L
        val enter = Fade().apply { this.duration = duration; this.interpolator = DecelerateInterpolator() }
        enterTransition = enter
        reenterTransition = enter
        val exit = Fade().apply { this.duration = duration; this.interpolator = AccelerateInterpolator() }
        exitTransition = exit
        returnTransition = exit
    }

    /**
     * Used when the selected payment method is not listed in showBookingQuotes; it hides the
     * spinner so the message replaces it.
     */
    fun showQuoteNotApplicable() {
        val binding = getBinding()
        binding.quoteText.visibility = View.VISIBLE
        binding.quoteTextLoader.visibility = View.GONE
        binding.quoteText.text = getString(R.string.quote_not_applicable)
    }
}
