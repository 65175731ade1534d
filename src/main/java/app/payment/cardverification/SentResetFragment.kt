package app.payment.cardverification

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.ralvirex.premiumapp3.events.EVENT_SET_ACTION_BAR_TITLE
import com.ralvirex.premiumapp3.services.SettingsController
import com.ralvirex.premiumapp3.utils.Utility
import com.caronaapp.rs.R

import app.address.BaseBindingFragment
import app.model.InsetEvent
import app.model.ShowMapEvent
import app.ui.databinding.SimpleCardBinding
import app.ui.helpers.ViewHelpers
import org.greenrobot.eventbus.Subscribe

class SentResetFragment : BaseBindingFragment<SimpleCardBinding>(), View.OnClickListener {

    override val fragmentName: String get() = "SentResetFragment"

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val root = inflater.inflate(R.layout.sent_reset, container, false)
        binding = SimpleCardBinding.bind(root)
        return binding!!.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Called directly because an inset event sent before this view was created would otherwise
        // not reach it.
        handleEventInset(null) // force the initial inset
        binding!!.let {
            it.sentResetConfirm.setCardBackgroundColor(SettingsController.createButtonColorStateList())
            it.sentResetConfirm.isSelected = true
            it.sentResetConfirm.isEnabled = true
            it.sentResetConfirm.setOnClickListener(this)
            // Needs an "EMAIL" argument; a missing key passes null into the text.
            it.sentResetDescription.text = getString(R.string.forgot_password_confirmed_description, argumentsOrCreate.getString("EMAIL"))

            EVENT_SET_ACTION_BAR_TITLE(navigationMode = EVENT_SET_ACTION_BAR_TITLE.NavigationMode.NONE)
            ShowMapEvent(false)
        }
    }

    override fun setupTransitions() {
        Utility.setupTransitions(this, R.id.sentResetTitle, R.id.sentResetDescription, R.id.sentResetDescription2, R.id.sentResetConfirm)
    }

    override fun navigateBack() {
        if (isVisible) {
            // Back goes to the landing page rather than the previous screen, so the reset request
            // screens are not shown again. The landing page is shown without a back-stack entry,
            // under the whole stack, so clearing the stack returns to it.
            presentationController.clearBackStack()
        }
    }

    override fun onClick(view: View?) {
        binding?.let {
            when (view) {
                // Confirm behaves the same as back.
                it.sentResetConfirm -> presentationController.clearBackStack()
            }
        }
    }

    @Subscribe
    fun handleEventInset(event: InsetEvent?) {
        binding?.let {
            // Only applied once the presentation controller has insets; the call from
            // onViewCreated covers insets that arrived before the view existed.
            if (presentationController.insets != null) {
                ViewHelpers.applyPaddingWithInset(presentationController.insets, it.root, 0, 0, 0)
            }
        }
    }
}
