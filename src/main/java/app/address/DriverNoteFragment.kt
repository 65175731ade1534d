package app.address

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.model.InsetEvent
import app.model.ShowMapEvent
import app.ui.databinding.DriverNoteBinding
import app.ui.helpers.ViewHelpers
import com.caronaapp.rs.R
import com.ralvirex.premiumapp3.events.EVENT_SET_ACTION_BAR_TITLE
import com.ralvirex.premiumapp3.services.SettingsController
import com.ralvirex.premiumapp3.utils.Utility
import org.greenrobot.eventbus.Subscribe

/**
 * A note for the driver, kept as the booking's instructions and sent with the booking.
 */
class DriverNoteFragment : BaseBindingFragment<DriverNoteBinding>(), View.OnClickListener {

    override val fragmentName: String get() = "DriverNoteFragment"

    @Subscribe
    fun handleEventInset(event: InsetEvent?) {
        if (binding != null && presentationController.insets != null) {
            ViewHelpers.applyPaddingWithInset(presentationController.insets!!, binding!!.root, 0, 0, 0)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = DriverNoteBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        handleEventInset(null)
        val binding = getBinding()
        // A restored screen keeps what was typed.
        if (savedInstanceState == null) {
            binding.driverNote.setText(bookingController.instructions)
        }
        binding.driverNoteConfirm.setCardBackgroundColor(SettingsController.createButtonColorStateList())
        binding.driverNoteConfirm.setOnClickListener(this)
        EVENT_SET_ACTION_BAR_TITLE(navigationMode = EVENT_SET_ACTION_BAR_TITLE.NavigationMode.BACK)
        ShowMapEvent(false)
    }

    override fun onClick(v: View?) {
        // Without the view there is no text to save.
        val binding = binding ?: return
        // A blank note sends none.
        bookingController.instructions = binding.driverNote.text.toString().trim()
        // The keyboard is hidden before leaving, so it does not stay up over the screen below.
        Utility.hideKeyboard(binding.driverNote)
        navigateBack()
    }

    override fun setupTransitions() {
        Utility.setupTransitions(this, R.id.driverNoteTitle, R.id.driverNoteCard, R.id.driverNoteConfirm)
    }
}
