package app.address

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.model.InsetEvent
import app.model.ShowMapEvent
import app.model.PickupAddressSelected
import app.ui.databinding.ConfirmPickupBinding
import app.ui.helpers.ViewHelpers
import com.caronaapp.rs.R
import com.ralvirex.premiumapp3.events.EVENT_SET_ACTION_BAR_TITLE
import com.ralvirex.premiumapp3.services.SettingsController
import com.ralvirex.premiumapp3.utils.Utility
import org.greenrobot.eventbus.Subscribe

/**
 * Asks the user to confirm a pickup taken from a position fix that is missing, inexact or far from
 * where the user is. Once confirmed, the pickup counts as chosen by the user and the booking goes
 * on (PickupAddressSelected).
 */
class ConfirmPickupFragment : BaseBindingFragment<ConfirmPickupBinding>(), View.OnClickListener {

    override val fragmentName: String get() = "ConfirmPickupFragment"

    @Subscribe
    fun handleEventInset(event: InsetEvent?) {
        if (binding != null && presentationController.insets != null) {
            ViewHelpers.applyPaddingWithInset(presentationController.insets!!, binding!!.root, 0, 0, 0)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = ConfirmPickupBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        handleEventInset(null)
        val binding = getBinding()
        // Blank when there is no pickup.
        binding.confirmPickupAddress.text = bookingController.pickupAddress?.addressLines
        binding.confirmPickupConfirm.setCardBackgroundColor(SettingsController.createButtonColorStateList())
        binding.confirmPickupConfirm.setOnClickListener(this)
        EVENT_SET_ACTION_BAR_TITLE(navigationMode = EVENT_SET_ACTION_BAR_TITLE.NavigationMode.BACK)
        ShowMapEvent(false)
    }

    override fun onClick(v: View?) {
        // Taps after the view is gone are ignored.
        if (binding == null) return
        // The confirmed pickup is no longer a bare position fix, so it is not asked about again.
        bookingController.pickupAddress?.isGPS = false
        // The screen goes back before PickupAddressSelected is posted, so the booking goes on from
        // the screen below.
        navigateBack()
        PickupAddressSelected()
    }

    override fun setupTransitions() {
        Utility.setupTransitions(this, R.id.confirmPickupTitle, R.id.confirmPickupAddress, R.id.confirmPickupConfirm)
    }
}
