/*
 * Shows the sign-up step where the user must accept the terms and the privacy policy before the
 * account is registered. onCreateView binds every required view into the shared binding, which
 * onViewCreated and the later handlers then dereference with !!. The two switches recolor their
 * rows and enable the confirm card only when both are on. Tapping a title opens its URL, and
 * tapping confirm sends the collected sign-up arguments to ProfileController.register and shows a
 * progress view. The outcome arrives as a RegisterHolder in an event-bus subscriber, which
 * dismisses the progress view and either moves on to adding a card or shows an error.
 */
package app.payment.cardverification

import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.text.style.UnderlineSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CompoundButton
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.SwitchCompat
import androidx.core.content.ContextCompat

import com.ralvirex.premiumapp3.events.EVENT_PROGRESS_VIEW
import com.ralvirex.premiumapp3.events.EVENT_SET_ACTION_BAR_TITLE
import com.ralvirex.premiumapp3.services.ProfileController
import com.ralvirex.premiumapp3.services.SettingsController
import com.ralvirex.premiumapp3.utils.Utility
import com.caronaapp.rs.R
import com.google.android.material.card.MaterialCardView

import app.ui.databinding.SwitchRowsBinding
import app.model.RegisterHolder
import app.model.InsetEvent
import app.model.ShowMapEvent
import app.address.BaseBindingFragment
import app.ui.helpers.ViewHelpers

import org.greenrobot.eventbus.Subscribe

class SignUpContractFragment : BaseBindingFragment<SwitchRowsBinding>(), View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    /**
     * Each lookup first stores its id in id, so when any findViewById returns null the nested
     * checks fall through with id still naming that view. For example, if privacySwitch is absent,
     * id equals R.id.privacySwitch when the exception is built.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.sign_up_contract, container, false)
        var id = R.id.contractConfirm
        val contractConfirm = view.findViewById<MaterialCardView>(id)
        if (contractConfirm != null) {
            id = R.id.contractDescription
            val contractDescription = view.findViewById<TextView>(id)
            if (contractDescription != null) {
                id = R.id.contractTitle
                val contractTitle = view.findViewById<TextView>(id)
                if (contractTitle != null) {
                    id = R.id.privacyDescription
                    val privacyDescription = view.findViewById<TextView>(id)
                    if (privacyDescription != null) {
                        id = R.id.privacyLayout
                        val privacyLayout = view.findViewById<LinearLayout>(id)
                        if (privacyLayout != null) {
                            id = R.id.privacySwitch
                            val privacySwitch = view.findViewById<SwitchCompat>(id)
                            if (privacySwitch != null) {
                                id = R.id.privacyTitle
                                val privacyTitle = view.findViewById<Button>(id)
                                if (privacyTitle != null) {
                                    id = R.id.tosDescription
                                    val tosDescription = view.findViewById<TextView>(id)
                                    if (tosDescription != null) {
                                        id = R.id.tosLayout
                                        val tosLayout = view.findViewById<LinearLayout>(id)
                                        if (tosLayout != null) {
                                            id = R.id.tosSwitch
                                            val tosSwitch = view.findViewById<SwitchCompat>(id)
                                            if (tosSwitch != null) {
                                                id = R.id.tosTitle
                                                val tosTitle = view.findViewById<Button>(id)
                                                if (tosTitle != null) {
                                                    // The cast requires the root of sign_up_contract to
                                                    // be a RelativeLayout; any other root type throws
                                                    // ClassCastException.
                                                    val rootLayout = view as RelativeLayout
                                                    binding = SwitchRowsBinding(rootLayout, contractConfirm, contractDescription, contractTitle, privacyDescription, privacyLayout, privacySwitch, privacyTitle, tosDescription, tosLayout, tosSwitch, tosTitle)
                                                    return rootLayout
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only after a failed lookup; getResourceName turns the numeric id into its
        // resource name for the message.
        val missingId = view.resources.getResourceName(id)
        throw NullPointerException("Missing required view with ID: " + missingId)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Applies the current insets once right away, because insets delivered before the view
        // existed would otherwise never reach it.
        handleEventInset(null)

        binding!!.tosSwitch.setOnCheckedChangeListener(this)
        binding!!.privacySwitch.setOnCheckedChangeListener(this)

        // Recolors only the underlined part of each title with darkText, leaving the rest of the
        // title text styled as before.
        val textViews = arrayOf<TextView>(binding!!.tosTitle, binding!!.privacyTitle)
        for (textView in textViews) {
            val spannableString = SpannableString(textView.text)
            val spans = spannableString.getSpans(0, spannableString.length, UnderlineSpan::class.java)
            // Each title's text must carry at least one UnderlineSpan, or indexing the empty array
            // throws; only the first span is recolored.
            val underlineSpan = spans[0]
            spannableString.setSpan(ForegroundColorSpan(ContextCompat.getColor(requireContext(), R.color.darkText)), spannableString.getSpanStart(underlineSpan), spannableString.getSpanEnd(underlineSpan), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            textView.text = spannableString
        }

        binding!!.tosTitle.setOnClickListener(this)
        binding!!.privacyTitle.setOnClickListener(this)

        // The confirm card starts selected but disabled; only onCheckedChanged can enable it, once
        // both switches are on.
        binding!!.contractConfirm.setCardBackgroundColor(SettingsController.createButtonColorStateList())
        binding!!.contractConfirm.setOnClickListener(this)
        binding!!.contractConfirm.isSelected = true
        binding!!.contractConfirm.isEnabled = false

        // In email validation mode the action bar shows no navigation, matching navigateBack,
        // which ignores back in that mode.
        if (SettingsController.getTelephoneValidationMethod().isEmail) {
            EVENT_SET_ACTION_BAR_TITLE(navigationMode = EVENT_SET_ACTION_BAR_TITLE.NavigationMode.NONE)
        } else {
            EVENT_SET_ACTION_BAR_TITLE(navigationMode = EVENT_SET_ACTION_BAR_TITLE.NavigationMode.BACK)
        }

        ShowMapEvent(false)
    }

    /**
     * Also called directly with null from onViewCreated; it acts only when both the binding and
     * the controller's insets exist.
     */
    @Subscribe
    fun handleEventInset(eventInset: InsetEvent?) {
        if (binding != null && presentationController.insets != null) {
            ViewHelpers.applyPaddingWithInset(presentationController.insets, binding!!.root, 0, 0, 0)
        }
    }

    /**
     * The progress view is dismissed first on every outcome, pairing with the show in onClick.
     */
    @Subscribe
    fun handleRegisterResponse(registerResponse: RegisterHolder) {
        EVENT_PROGRESS_VIEW(EVENT_PROGRESS_VIEW.Status.PROGRESS_WAITING_DISMISS)
        // There are three outcomes: success opens the add-card screen with this fragment's
        // arguments, a server error text is shown as a titled message, and anything else gets a
        // generic failure message.
        if (registerResponse.isSuccessful) {
            presentationController.showAddCard(this.argumentsOrCreate, true)
        } else if (registerResponse.register?.errorDetails != null) {
            var errorMessage = registerResponse.register?.errorDetails
            // Two known server texts are matched ignoring case and replaced by localized strings,
            // so "EMAIL ALREADY IN USE" shows email_in_use; any other errorDetails text is shown
            // unchanged.
            if (errorMessage.equals("Email already in use", ignoreCase = true)) {
                errorMessage = getString(R.string.email_in_use)
            } else if (errorMessage.equals("Phone number already registered", ignoreCase = true)) {
                errorMessage = getString(R.string.phone_in_use)
            }
            presentationController.showTitledMessage(errorMessage, getString(R.string.error_check_and_try_again))
        } else {
            presentationController.showMessage(R.string.event_registration_failed_unexpected_error, R.string.error_check_and_try_again)
        }
    }

    /**
     * Both switches share this listener; only the toggled row changes color, darkText when checked
     * and darkTextDisabled when not. For example, with terms on and privacy off, the terms row is
     * dark and confirm stays disabled.
     */
    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        val color = ContextCompat.getColor(requireContext(), if (isChecked) R.color.darkText else R.color.darkTextDisabled)
        if (buttonView == binding!!.tosSwitch) {
            binding!!.tosTitle.setTextColor(color)
            binding!!.tosDescription.setTextColor(color)
        } else if (buttonView == binding!!.privacySwitch) {
            binding!!.privacyTitle.setTextColor(color)
            binding!!.privacyDescription.setTextColor(color)
        }
        // Confirm is only enabled once both agreements are accepted
        binding!!.contractConfirm.isEnabled = binding!!.tosSwitch.isChecked && binding!!.privacySwitch.isChecked
    }

    /**
     * Does nothing when binding is null; otherwise the keyboard is hidden before any action is
     * dispatched.
     */
    override fun onClick(view: View?) {
        if (binding != null) {
            Utility.hideKeyboard(binding!!.root)
            if (view == binding!!.tosTitle) {
                presentationController.openCustomTab(SettingsController.settings.translatedSettings.termsURL)
            } else if (view == binding!!.privacyTitle) {
                presentationController.openCustomTab(SettingsController.settings.translatedSettings.privacyURL)
            } else if (view == binding!!.contractConfirm) {
                // The first and last names are joined with one space; a key absent from the
                // arguments is formatted as "null", so only firstName "Ana" gives "Ana null".
                val name = String.format("%s %s", this.argumentsOrCreate.getString("firstName"), this.argumentsOrCreate.getString("lastName"))
                val newEmail = this.argumentsOrCreate.getString("newEmail")
                val newPassword = this.argumentsOrCreate.getString("newPassword")
                val newPasswordHashed = this.argumentsOrCreate.getString("newPasswordHashed")
                val telephone = this.argumentsOrCreate.getString("telephone")
                val countryId = this.argumentsOrCreate.getString("countryID")
                val validationToken = this.argumentsOrCreate.getString("validationToken")
                // Both the plain and the hashed password are passed along, together with the
                // telephone, country and validation token read from the arguments.
                ProfileController.register(name, newEmail, newPassword, newPasswordHashed, telephone, countryId, validationToken)
                // The progress view stays up until handleRegisterResponse receives the result and
                // dismisses it.
                EVENT_PROGRESS_VIEW(EVENT_PROGRESS_VIEW.Status.PROGRESS_WAITING_SHOW)
            }
        }
    }

    /**
     * In email validation mode back navigation is swallowed entirely; otherwise the base behavior
     * runs.
     */
    override fun navigateBack() {
        if (!SettingsController.getTelephoneValidationMethod().isEmail) {
            super.navigateBack()
        }
    }

    override fun setupTransitions() {
        // Passes the ids of the title, description, both agreement rows and the confirm card to
        // the shared transition setup.
        Utility.setupTransitions(this, R.id.contractTitle, R.id.contractDescription, R.id.tosLayout, R.id.privacyLayout, R.id.contractConfirm)
    }

    override val fragmentName: String
        get() = "SignUpContractFragment"
}
