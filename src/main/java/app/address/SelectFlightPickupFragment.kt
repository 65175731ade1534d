package app.address

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.model.InsetEvent
import app.model.ShowMapEvent
import app.ui.databinding.FlightPickupBinding
import app.ui.helpers.ViewHelpers
import com.caronaapp.rs.R
import com.ralvirex.premiumapp3.events.EVENT_SET_ACTION_BAR_TITLE
import com.ralvirex.premiumapp3.utils.DateUtility
import com.ralvirex.premiumapp3.utils.Utility
import org.greenrobot.eventbus.Subscribe

/**
 * The pickup time for an airport pickup: from a flight (AddAirlineFragment), whose landing time
 * sets it, or chosen by hand (SelectPickupDateFragment). Both come back past this screen.
 */
class SelectFlightPickupFragment : BaseBindingFragment<FlightPickupBinding>(), View.OnClickListener {

    override val fragmentName: String get() = "SelectFlightPickupFragment"

    @Subscribe
    fun handleEventInset(event: InsetEvent?) {
        if (binding != null && presentationController.insets != null) {
            ViewHelpers.applyPaddingWithInset(presentationController.insets!!, binding!!.root, 0, 0, 0)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FlightPickupBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        handleEventInset(null)
        val binding = getBinding()
        binding.addFlightCard.setOnClickListener(this)
        binding.pickupTimeCard.setOnClickListener(this)
        // The flight chosen before, if any, and its landing time in the pickup's time zone.
        val flight = bookingController.pickupAddress?.flightDetails
        if (flight != null) {
            val landing = DateUtility.toCalendar(DateUtility.parseUtcDate(flight.arrivalDateUtc), bookingController.getTimeZone())
            binding.flightText.text = getString(R.string.flight_pickup_flight, flight.flightNumber,
                DateUtility.formatShortDateTime(landing, bookingController.getTimeZone()))
            binding.flightText.visibility = View.VISIBLE
        }
        EVENT_SET_ACTION_BAR_TITLE(navigationMode = EVENT_SET_ACTION_BAR_TITLE.NavigationMode.BACK)
        ShowMapEvent(false)
    }

    override fun onClick(v: View?) {
        val binding = binding ?: return
        if (v === binding.addFlightCard) {
            presentationController.showFragment(R.id.fragmentContainer, AddAirlineFragment(), "AddAirlineFragment", null)
        } else if (v === binding.pickupTimeCard) {
            presentationController.showFragment(R.id.fragmentContainer, SelectPickupDateFragment(), "SelectPickupDateFragment", null)
        }
    }

    override fun setupTransitions() {
        Utility.setupTransitions(this, R.id.flightPickupTitle, R.id.addFlightCard, R.id.pickupTimeCard)
    }
}
