package app.address

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import app.model.InsetEvent
import app.model.ShowMapEvent
import app.ui.bookingadapters.CityListAdapter
import app.ui.databinding.AboutListBinding
import com.caronaapp.rs.R
import com.ralvirex.premiumapp3.events.EVENT_SET_ACTION_BAR_TITLE
import com.ralvirex.premiumapp3.services.SettingsController
import com.ralvirex.premiumapp3.utils.Utility
import org.greenrobot.eventbus.Subscribe

/**
 * The cities a national app serves, from the settings, opened from the About screen.
 */
class CitiesListFragment : BaseBindingFragment<AboutListBinding>() {

    /**
     * Called from onViewCreated with null, then again on each InsetEvent.
     */
    @Subscribe
    fun handleEventInset(event: InsetEvent?) {
        // Only the top inset is used. Until insets are known, the padding is left as it is.
        val insets = presentationController.insets ?: return
        binding?.root?.setPadding(0, insets.systemWindowInsetTop, 0, 0)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = AboutListBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        handleEventInset(null)
        binding!!.listTitle.setText(R.string.cities_title)
        binding!!.list.layoutManager = LinearLayoutManager(context)
        // The cities are read from the settings once per view and are not refreshed while shown.
        binding!!.list.adapter = CityListAdapter(SettingsController.getNationalAppCities())

        // The map is hidden behind this list.
        ShowMapEvent(false)
        EVENT_SET_ACTION_BAR_TITLE(navigationMode = EVENT_SET_ACTION_BAR_TITLE.NavigationMode.BACK)
    }

    override fun setupTransitions() {
        Utility.setupTransitions(this, R.id.listTitle, R.id.list)
    }

    override val fragmentName: String get() = "CitiesListFragment"
}
