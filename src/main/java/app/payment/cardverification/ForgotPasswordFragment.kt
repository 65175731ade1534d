/*
 * Collects an email for a password reset, validates it and sends it with
 * ProfileController.sendPassword while a progress view is shown. The result comes back through the
 * subscribed handleSendPassword, which dismisses the progress view and then opens
 * SentResetFragment, flags the field, or shows a connection error. The confirm button stays
 * disabled until the text is longer than five characters. An "EMAIL_PARAM" argument prefills the
 * field and auto-submits it on first creation. That step is deferred because the binding does not
 * exist yet in onCreate.
 */
package app.payment.cardverification

import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import app.address.BaseBindingFragment
import app.events.TextWatcherAdapter
import app.model.HideToastEvent
import app.model.ColoredMessage
import app.model.InsetEvent
import app.model.SendPasswordResponse
import app.model.ShowMapEvent
import app.ui.databinding.EditFieldBinding
import app.ui.helpers.ViewHelpers
import com.ralvirex.premiumapp3.events.EVENT_PROGRESS_VIEW
import com.ralvirex.premiumapp3.events.EVENT_SET_ACTION_BAR_TITLE
import com.ralvirex.premiumapp3.services.ProfileController
import com.ralvirex.premiumapp3.services.SettingsController
import com.ralvirex.premiumapp3.utils.Utility
import com.caronaapp.rs.R
import org.greenrobot.eventbus.Subscribe

class ForgotPasswordFragment : BaseBindingFragment<EditFieldBinding>(), TextView.OnEditorActionListener,
    View.OnClickListener {

    override val fragmentName: String
        get() = "ForgotPasswordFragment"

    //region Events
    @Subscribe
    fun handleSendPassword(response: SendPasswordResponse) {
        // Dismisses the progress view on every outcome, pairing with the show call in submitEmail.
        EVENT_PROGRESS_VIEW(EVENT_PROGRESS_VIEW.Status.PROGRESS_WAITING_DISMISS)
        if (response.isSent) {
            // The address is re-read from the field when the response arrives, trimmed the same
            // way as when it was submitted.
            val email = binding!!.forgotEmail.text.trim().toString()
            presentationController.showFragment(
                R.id.fragmentContainer,
                SentResetFragment(),
                "SentResetFragment",
                Bundle().also {
                    // This key is uppercase "EMAIL", unlike the lowercase "email" key read by
                    // ForgotEmailDisplayFragment.
                    it.putString("EMAIL", email)
                }
            )
        } else if (response.isNoAccountWithEmail) {
            ColoredMessage(
                R.string.password_reset_no_account,
                R.string.password_reset_no_account_check
            )
            // An empty string puts the field into its error state with no message text; the text
            // watcher resets it to null on the next edit.
            binding!!.forgotEmail.error = ""
        } else
            ColoredMessage(R.string.error_connection, R.string.error_check_and_try_again)
    }

    @Subscribe
    fun handleEventInset(event : InsetEvent?) {
        if (binding != null && presentationController.insets != null)
            // Padding goes on the root view here, not on a background view.
            ViewHelpers.applyPaddingWithInset(presentationController.insets, binding!!.root, 0, 0, 0)
    }
    //endregion

    //region Event Handlers
    override fun onClick(view: View?) {
        if (binding == null)
            return
        view?.let {
            // Only the confirm button has this listener attached in onViewCreated.
            if (it == binding!!.forgotPasswordConfirm) {
                binding!!.forgotEmail.text.trim().toString()
                    .also { submitEmail(it) }
            }
        }
    }

    override fun onEditorAction(textView: TextView, id: Int, keyEvent: KeyEvent?): Boolean {
        // Only the GO action submits, and only while confirm is enabled. Returning false leaves
        // any other action to default handling.
        if (id == EditorInfo.IME_ACTION_GO) {
            if (binding!!.forgotPasswordConfirm.isEnabled) {
                binding!!.forgotEmail.text.trim().toString()
                    .also { submitEmail(it) }
                return true
            }
        }
        return false
    }
    //endregion

    //region Text Watchers
    val emailWatcher = object : TextWatcherAdapter() {
        override fun afterTextChanged(editable: Editable) {
            HideToastEvent(true).let {
                binding!!.forgotEmail.error = null
                binding!!.forgotPasswordConfirm.isEnabled = binding!!.forgotEmail.length > 5
            }
        }
    }
    //endregion

    //region Overrides
    override fun onCreate(savedState: Bundle?) {
        super.onCreate(savedState)

        // Skipped when restoring from saved state, so a rotation does not send a second reset
        // request.
        if (savedState == null && argumentsOrCreate.containsKey("EMAIL_PARAM")) {
            // The binding is still null during onCreate; posting delays the field access until the
            // current main-thread work, including view creation, has run.
            val handler = Handler()
            handler.post({
                val email = argumentsOrCreate.getString("EMAIL_PARAM", "")
                binding!!.forgotEmail.setText(email)
                // A blank prefill only fills the field and waits for the user.
                if (!email.isBlank())
                    binding!!.forgotEmail.text.trim().toString()
                        .also { submitEmail(it) }
            })
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) = EditFieldBinding.inflate(inflater, container, false).also {
        binding = it
    }.root

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        handleEventInset(null)

        binding!!.forgotEmail.setCustomTextWatcher(emailWatcher)
        binding!!.forgotEmail.setCustomEditorAction(this)
        binding!!.forgotPasswordConfirm.setCardBackgroundColor(SettingsController.createButtonColorStateList())
        binding!!.forgotPasswordConfirm.isSelected = true
        binding!!.forgotPasswordConfirm.setOnClickListener(this)
        // Starts disabled so the length rule in emailWatcher alone decides when submission is
        // allowed.
        binding!!.forgotPasswordConfirm.isEnabled = false
        EVENT_SET_ACTION_BAR_TITLE(navigationMode = EVENT_SET_ACTION_BAR_TITLE.NavigationMode.BACK)
        ShowMapEvent(false)
    }

    override fun navigateBack() {
        if (isVisible)
            // Pops one entry, returning to the previous screen, unlike the display fragment, which
            // clears the whole stack.
            presentationController.popBackStack()
    }

    override fun setupTransitions() {
        Utility.setupTransitions(
            this,
            R.id.forgotTitle,
            R.id.forgotEmail,
            R.id.forgotDescription,
            R.id.forgotPasswordConfirm
        )
    }
    //endregion

    fun submitEmail(email: String) {
        // The keyboard is hidden before validation, so it closes on both the valid and invalid
        // paths.
        Utility.hideKeyboard(binding!!.root)
        if (Utility.isValidEmail(email)) {
            EVENT_PROGRESS_VIEW(EVENT_PROGRESS_VIEW.Status.PROGRESS_WAITING_SHOW)
            ProfileController.sendPassword(email)
        } else {
            // An invalid address shows a message and flags the field without making any network
            // request.
            presentationController.showMessage(R.string.error_email, R.string.error_check_and_try_again)
            binding!!.forgotEmail.error = ""
        }
    }
}
