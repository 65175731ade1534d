package app.address

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import app.model.AirlineList
import app.model.InsetEvent
import app.model.FlightDetailsList
import app.model.ShowMapEvent
import app.ui.databinding.AddAirlineBinding
import app.ui.helpers.ViewHelpers
import com.caronaapp.rs.R
import com.ralvirex.premiumapp3.events.EVENT_SET_ACTION_BAR_TITLE
import com.ralvirex.premiumapp3.feed.GetAirlines
import com.ralvirex.premiumapp3.feed.GetFlightsByAirportAndAirline
import com.ralvirex.premiumapp3.feeddata.FlightAirline
import com.ralvirex.premiumapp3.feeddata.FlightDetails
import com.ralvirex.premiumapp3.utils.DateUtility
import com.ralvirex.premiumapp3.utils.Utility
import org.greenrobot.eventbus.Subscribe

/**
 * Finds the user's flight into the airport of the pickup: first the airline, then its flights
 * landing there. The chosen flight goes on the pickup, whose time becomes the landing time plus
 * half an hour (BookingController.setPickupAddress).
 */
class AddAirlineFragment : BaseBindingFragment<AddAirlineBinding>(), AdapterView.OnItemClickListener {
    /**
     * Kept by the fragment rather than the view, so airlines already fetched are shown again
     * without a new request when the view is rebuilt.
     */
    private var airlines: List<FlightAirline>? = null
    private var flights: List<FlightDetails>? = null

    override val fragmentName: String get() = "AddAirlineFragment"

    @Subscribe
    fun handleEventInset(event: InsetEvent?) {
        if (binding != null && presentationController.insets != null) {
            ViewHelpers.applyPaddingWithInset(presentationController.insets!!, binding!!.root, 0, 0, 0)
        }
    }

    @Subscribe
    fun handleGetFlightAirlinesResponse(event: AirlineList) {
        airlines = event.airlines
        // A new list of airlines drops any flights, so the screen goes back to choosing an
        // airline.
        flights = null
        showList()
    }

    @Subscribe
    fun handleGetFlightsByAirportAndAirlineResponse(event: FlightDetailsList) {
        flights = event.flightDetails
        showList()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = AddAirlineBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        handleEventInset(null)
        getBinding().airlineList.onItemClickListener = this
        // Only a first visit asks for the airlines; their answer arrives in
        // handleGetFlightAirlinesResponse.
        if (airlines == null) {
            GetAirlines.perform()
        }
        showList()
        EVENT_SET_ACTION_BAR_TITLE(navigationMode = EVENT_SET_ACTION_BAR_TITLE.NavigationMode.BACK)
        ShowMapEvent(false)
    }

    /** Shows the flights once an airline is chosen, else the airlines, with the loader until they come. */
    private fun showList() {
        val binding = binding ?: return
        val timeZone = bookingController.getTimeZone()
        // Flights come before airlines. When neither has arrived, rows is null, so the loader
        // shows over an empty list.
        val rows = flights?.map {
            // The arrival is read as UTC and shown in the booking's time zone.
            getString(R.string.add_airline_flight, it.flightNumber, it.departureAirport,
                DateUtility.formatShortDateTime(DateUtility.toCalendar(DateUtility.parseUtcDate(it.arrivalDateUtc), timeZone), timeZone))
        } ?: airlines?.map { it.name }
        binding.airlineTitle.setText(if (flights != null) R.string.add_airline_flight_title else R.string.add_airline_title)
        binding.airlineLoading.visibility = if (rows == null) View.VISIBLE else View.GONE
        binding.airlineList.adapter = ArrayAdapter(requireContext(), android.R.layout.simple_list_item_1, rows ?: emptyList())
    }

    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        // Without a pickup there is nothing to put a flight on or search flights at, so the tap is
        // ignored.
        val pickup = bookingController.pickupAddress ?: return
        // The tapped position indexes the rows that showList built from this same list.
        val flights = flights
        if (flights != null) {
            pickup.flightDetails = flights[position]
            bookingController.setPickupAddress(pickup)
            presentationController.popBackStackTo("SelectFlightPickupFragment", 1)
        } else {
            // The airlines stay on screen under the loader until the flights come.
            val airline = airlines?.get(position) ?: return
            this.flights = null
            getBinding().airlineLoading.visibility = View.VISIBLE
            // The pickup's first address line is sent as the airport, with the airline's code.
            GetFlightsByAirportAndAirline.perform(pickup.addressFirstLine, airline.code)
        }
    }

    override fun navigateBack() {
        // From the flights, back goes to the airlines.
        if (flights != null) {
            flights = null
            showList()
        } else {
            super.navigateBack()
        }
    }

    override fun setupTransitions() {
        Utility.setupTransitions(this, R.id.airlineTitle, R.id.airlineList)
    }
}
