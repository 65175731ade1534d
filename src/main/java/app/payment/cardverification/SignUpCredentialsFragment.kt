/*
 * Runs the email-and-password step of sign-up: the email is checked remotely before the password
 * field can be used, and a valid password passes both values on to the next screen. The IME Next
 * action, or touching the locked password field, calls requestEmailValidation. Its answer arrives
 * as an EmailValidation event. A free address then triggers a request for password rules, and the
 * PasswordRegexHolder answer unlocks the password field and the confirm card. Both answer handlers
 * drop results for an address no longer in the field, and moving the email away from the checked
 * address calls resetPasswordForm, which locks the form again.
 */
package app.payment.cardverification

import android.os.Bundle
import android.text.Editable
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import app.ui.databinding.FormBinding
import app.model.HideToastEvent
import app.model.EmailValidation
import app.model.InsetEvent
import app.model.PasswordRegexHolder
import app.model.ShowMapEvent
import app.events.TextWatcherAdapter
import app.address.BaseBindingFragment
import app.ui.helpers.ViewHelpers
import com.ralvirex.premiumapp3.events.EVENT_SET_ACTION_BAR_TITLE
import com.ralvirex.premiumapp3.feed.GetPasswordValidationRegex
import com.ralvirex.premiumapp3.feed.ValidateEmailAddress
import com.ralvirex.premiumapp3.services.SettingsController
import com.ralvirex.premiumapp3.ui.controls.CardViewEditText
import com.ralvirex.premiumapp3.utils.Utility
import com.caronaapp.rs.R
import com.google.android.material.card.MaterialCardView
import org.greenrobot.eventbus.Subscribe
import java.util.Locale

/**
 * Acts as the editor-action handler for both fields and as the click handler for the confirm card.
 * The methods marked with greenrobot's Subscribe receive the validation answers and inset changes.
 */
class SignUpCredentialsFragment : BaseBindingFragment<FormBinding>(), TextView.OnEditorActionListener,
    View.OnClickListener {

    override val fragmentName: String get() {
        return "SignUpCredentialsFragment"
    }

    /**
     * True only between a PasswordRegexHolder answer for the current address and the next reset.
     * It gates password focus and the Go action, and it goes with the enabled state of the confirm
     * card.
     */
    private var passwordConfirmed = false
    /**
     * Starts as an empty pattern, but resetPasswordForm replaces it with the resource rule during
     * onViewCreated, before any submit can happen.
     */
    private var passwordRegex = "".toRegex()
    /**
     * Holds the address most recently sent for validation. It is compared with the field to skip
     * repeat requests and to spot edits, and it is empty when nothing is pending or accepted.
     */
    private var lastCheckedEmail: String = String()
    /**
     * Body of the error shown when the password fails the rule. A description sent with the
     * password rule replaces the resource default.
     */
    private var passwordRequirementText = String()

    /**
     * Both fields share this watcher, so password edits run it too. After a successful validation
     * the email still equals lastCheckedEmail, so typing a password causes no reset.
     */
    private val textWatcher = object : TextWatcherAdapter() {
        override fun afterTextChanged(s: Editable) {
            HideToastEvent(true)
            // An email that differs from the validated one locks the password again
            if (lastCheckedEmail != binding!!.credentialsEmail.text) resetPasswordForm()
        }
    }

    private fun resetPasswordForm() {
        passwordRequirementText = getString(R.string.password_requirement)

        passwordConfirmed = false
        // Forgotten so that an address typed back in is validated again.
        lastCheckedEmail = String()
        binding!!.credentialsConfirm.isEnabled = false
        binding!!.credentialsDescription.setText(R.string.sign_up_credentials_description)

        passwordRegex = getString(R.string.password_regex_rule).toRegex()

        binding!!.credentialsPasswordRequirements.visibility = GONE

        // Until the email is validated, touching the password field starts the validation
        binding!!.credentialsPassword.editText.setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_DOWN) {
                requestEmailValidation()
            }
            true
        }

        binding!!.credentialsEmailProgressBar.visibility = GONE
    }

    @Subscribe
    fun handleEvent(
        getPasswordValidation: PasswordRegexHolder
    ) {
        if (getPasswordValidation.email != binding!!.credentialsEmail.text) {
            binding!!.credentialsEmailProgressBar.visibility = GONE
            return
        }

        passwordConfirmed = true

        binding!!.credentialsConfirm.isEnabled = true

        val content = getPasswordValidation.content
        // Either part of the content may be absent. A missing description or pattern keeps the
        // defaults loaded by resetPasswordForm.
        content?.apply {

            content.description?.let {
                binding!!.credentialsPasswordRequirements.text = it
                passwordRequirementText = it
            }

            content.pattern?.let { passwordRegex = it.toRegex() }
        }
        binding!!.credentialsEmailProgressBar.visibility = GONE

        // With the touch interceptor gone, touches reach the password field again.
        binding!!.credentialsPassword.editText.setOnTouchListener(null)

        // Calls the wrapper's own focus-change handling as if the field had gained focus, then
        // opens the keyboard on its edit text.
        binding!!.credentialsPassword.onFocusChange(binding!!.credentialsPassword, true)
        Utility.showKeyboard(binding!!.credentialsPassword.editText)

        // The requirements appear 150 ms later. The posted lambda reads binding at the moment it
        // runs, not when it is posted.
        binding!!.root.postDelayed({ binding!!.credentialsPasswordRequirements.visibility = VISIBLE }, 150)

    }

    /**
     * Takes a nullable event so that onViewCreated can call it directly. It does nothing before
     * the binding exists or while presentationController holds no insets.
     */
    @Subscribe
    fun handleEventInset(insetEvent: InsetEvent?) {
        if (binding != null && presentationController.insets != null)
            ViewHelpers.applyPaddingWithInset(
                presentationController.insets,
                binding!!.root, 0, 0, 0
            )
    }

    /**
     * There are three outcomes for the current address: free leads to a password-rule request,
     * taken leads to an error, and no content is treated as a connection failure. Stale answers
     * only hide the spinner.
     */
    @Subscribe
    fun handleValidateEmail(validateEmailAddress: EmailValidation) {
        if (validateEmailAddress.email != binding!!.credentialsEmail.text) {
            binding!!.credentialsEmailProgressBar.visibility = GONE
            return
        }

        val content = validateEmailAddress.content
        if (content != null && !content.userExists)
            GetPasswordValidationRegex.perform(
                binding!!.credentialsEmail.text
            )
        else if (content != null) {
            // lastCheckedEmail keeps the taken address here, so the same text is not sent again
            // until the user edits it, which resets the form.
            presentationController.showMessage(
                R.string.error_email_unique,
                R.string.error_check_and_try_again
            )
            // Marks the email field as in error; the reason is given by the message shown just
            // above.
            binding!!.credentialsEmail.setError("")
            binding!!.credentialsEmailProgressBar.visibility = GONE
        } else {
            presentationController.showMessage(
                R.string.error_connection,
                R.string.error_check_and_try_again
            )
            // Forgotten so that the same address can be checked again.
            lastCheckedEmail = String()
            binding!!.credentialsEmailProgressBar.visibility = GONE
        }
    }

    /**
     * Only the confirm card reacts, and it stays disabled until the address is accepted. The email
     * is trimmed of surrounding whitespace, while the password is passed exactly as typed.
     */
    override fun onClick(v: View?) {
        if (binding != null && v == binding!!.credentialsConfirm) {
            submitCredentials(binding!!.credentialsEmail.text.trim().toString(),
                binding!!.credentialsPassword.text)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The binding is built by hand. Each required view is looked up in turn, and the first one
        // missing ends inflation with a NullPointerException naming its resource. The cast further
        // down needs the layout root to be a RelativeLayout.
        val view = inflater.inflate(R.layout.sign_up_credentials, container, false)

        val credentialsCheers = view.findViewById<TextView>(R.id.credentialsCheers)
        if (credentialsCheers != null) {
            val credentialsConfirm = view.findViewById<MaterialCardView>(R.id.credentialsConfirm)
            if (credentialsConfirm != null) {
                val credentialsDescription = view.findViewById<TextView>(R.id.credentialsDescription)
                if (credentialsDescription != null) {
                    val credentialsEmail = view.findViewById<CardViewEditText>(R.id.credentialsEmail)
                    if (credentialsEmail != null) {
                        val credentialsEmailHolder = view.findViewById<FrameLayout>(R.id.credentialsEmailHolder)
                        if (credentialsEmailHolder != null) {
                            val credentialsEmailProgressBar = view.findViewById<ProgressBar>(R.id.credentialsEmailProgressBar)
                            if (credentialsEmailProgressBar != null) {
                                val credentialsPassword = view.findViewById<CardViewEditText>(R.id.credentialsPassword)
                                if (credentialsPassword != null) {
                                    val credentialsPasswordRequirements = view.findViewById<TextView>(R.id.credentialsPasswordRequirements)
                                    if (credentialsPasswordRequirements != null) {
                                        val credentialsTitle = view.findViewById<TextView>(R.id.credentialsTitle)
                                        if (credentialsTitle != null) {
                                            binding = FormBinding(
                                                view as RelativeLayout,
                                                credentialsCheers,
                                                credentialsConfirm,
                                                credentialsDescription,
                                                credentialsEmail,
                                                credentialsEmailHolder,
                                                credentialsEmailProgressBar,
                                                credentialsPassword,
                                                credentialsPasswordRequirements,
                                                credentialsTitle
                                            )
                                            return binding!!.root
                                        }

                                        throw NullPointerException(
                                            "Missing required view with ID: ".plus(
                                                view.resources.getResourceName(R.id.credentialsTitle)
                                            )
                                        )
                                    }

                                    throw NullPointerException(
                                        "Missing required view with ID: ".plus(
                                            view.resources.getResourceName(
                                                R.id.credentialsPasswordRequirements
                                            )
                                        )
                                    )
                                }

                                throw NullPointerException(
                                    "Missing required view with ID: ".plus(
                                        view.resources.getResourceName(R.id.credentialsPassword)
                                    )
                                )
                            }

                            throw NullPointerException(
                                "Missing required view with ID: ".plus(
                                    view.resources.getResourceName(
                                        R.id.credentialsEmailProgressBar
                                    )
                                )
                            )
                        }

                        throw NullPointerException(
                            "Missing required view with ID: ".plus(
                                view.resources.getResourceName(R.id.credentialsEmailHolder)
                            )
                        )
                    }

                    throw NullPointerException(
                        "Missing required view with ID: ".plus(
                            view.resources.getResourceName(R.id.credentialsEmail)
                        )
                    )
                }

                throw NullPointerException(
                    "Missing required view with ID: ".plus(
                        view.resources.getResourceName(R.id.credentialsDescription)
                    )
                )
            }

            throw NullPointerException(
                "Missing required view with ID: ".plus(
                    view.resources.getResourceName(R.id.credentialsConfirm)
                )
            )
        }

        throw NullPointerException(
            "Missing required view with ID: ".plus(
                view.resources.getResourceName(R.id.credentialsCheers)
            )
        )
    }


    /**
     * Returns true only when it handled the action itself. Returning false leaves the keyboard's
     * default behaviour in place.
     */
    override fun onEditorAction(v: TextView, actionId: Int, event: KeyEvent?): Boolean =
        when {
            v == binding!!.credentialsPassword.editText && actionId == EditorInfo.IME_ACTION_GO && passwordConfirmed -> {
                submitCredentials(
                    binding!!.credentialsEmail.text.trim().toString(),
                    binding!!.credentialsPassword.text
                )
                true
            }
            // Next on the email asks for validation only when the address has not already been
            // sent and the password is still locked.
            v == binding!!.credentialsEmail.editText && actionId == EditorInfo.IME_ACTION_NEXT && lastCheckedEmail != binding!!.credentialsEmail.text && !passwordConfirmed -> {
                requestEmailValidation()
                true
            }
            else -> false
        }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        handleEventInset(null)
        // Needs a "firstName" string in the arguments; without it the !! throws.
        binding!!.credentialsCheers.text = getString(
            R.string.cheers_user_name, argumentsOrCreate.getString(
                "firstName"
            )!!.uppercase(Locale.getDefault())
        )

        binding!!.credentialsEmail.setCustomTextWatcher(textWatcher)
        binding!!.credentialsPassword.setCustomTextWatcher(textWatcher)
        binding!!.credentialsPassword.setCustomEditorAction(this)
        binding!!.credentialsEmail.setCustomEditorAction(this)

        binding!!.credentialsConfirm.setCardBackgroundColor(SettingsController.createButtonColorStateList())
        binding!!.credentialsConfirm.setOnClickListener(this)
        binding!!.credentialsConfirm.isSelected = true
        binding!!.credentialsConfirm.isEnabled = false

        // Backs up the touch interceptor: focus that reaches the password field some other way,
        // such as keyboard navigation, is dropped while the address is unconfirmed.
        binding!!.credentialsPassword.editText.onFocusChangeListener =
            View.OnFocusChangeListener { v, hasFocus ->
                if (hasFocus && !passwordConfirmed)
                    v.clearFocus()
            }

        // Runs after the listeners are attached, so the form starts in the locked state.
        resetPasswordForm()

        // The prefilled values come from the arguments, which submitCredentials writes into. They
        // are applied only when there is no saved state.
        if (savedInstanceState == null) {
            if (argumentsOrCreate.containsKey("newEmail"))
                binding!!.credentialsEmail.setText(argumentsOrCreate.getString("newEmail", ""))
            if (argumentsOrCreate.containsKey("newPassword"))
                binding!!.credentialsPassword.setText(argumentsOrCreate.getString("newPassword", ""))
        }

        EVENT_SET_ACTION_BAR_TITLE(
            navigationMode = EVENT_SET_ACTION_BAR_TITLE.NavigationMode.BACK
        )
        ShowMapEvent(false)
    }

    /**
     * Hides the keyboard after the parent's back handling has run.
     */
    override fun navigateBack() {
        super.navigateBack()
        Utility.hideKeyboard(binding!!.root)
    }

    /**
     * Passes these view ids to Utility so they take part in the fragment's transitions.
     */
    override fun setupTransitions() {
        Utility.setupTransitions(
            this,
            R.id.credentialsCheers,
            R.id.credentialsTitle,
            R.id.credentialsDescription,
            R.id.credentialsEmail,
            R.id.credentialsPassword,
            R.id.credentialsConfirm
        )
    }

    /**
     * Has two guards: a format check by Utility.isValidEmail and no repeat request for the address
     * already sent. The address is recorded before the answer arrives, so that both handlers can
     * tell a reply for an older address.
     */
    private fun requestEmailValidation() {
        if (Utility.isValidEmail(binding!!.credentialsEmail.text)) {
            if (lastCheckedEmail != binding!!.credentialsEmail.text) {
                lastCheckedEmail = binding!!.credentialsEmail.text
                binding!!.credentialsEmailProgressBar.visibility = VISIBLE
                ValidateEmailAddress.perform(binding!!.credentialsEmail.text)
            }
        }
    }

    /**
     * Called from the confirm click and from the Go action. Nothing is stored unless the password
     * passes the current rule.
     */
    private fun submitCredentials(email: String, input: String) {
        when {
            // containsMatchIn succeeds if any substring matches, so only a pattern anchored with ^
            // and $ constrains the whole password. With the pattern "[0-9]", for example, "abc1"
            // passes.
            !passwordRegex.containsMatchIn(input) -> {
                presentationController.showTitledMessage(
                    getString(R.string.error_password_invalid),
                    passwordRequirementText
                )
                binding!!.credentialsPassword.setError("")
            }
            else -> {
                Utility.hideKeyboard(binding!!.root)
                // The telephone validation method picks the route: the validation-code screen
                // unless the method isNone or isSms, and the contract screen otherwise.
                val telephoneValidationMethod = SettingsController.getTelephoneValidationMethod()

                // This is the same Bundle object as argumentsOrCreate, not a copy, so the puts below also
                // change this fragment's own arguments.
                val newArguments = argumentsOrCreate

                // On the first submit no "newEmail" is present, so previousEmail is null and the
                // address always counts as new.
                val previousEmail = if (argumentsOrCreate.containsKey(
                        "newEmail"
                    )
                ) newArguments.getString("newEmail") else null

                // Stores the password together with the result of Utility.getMD5String on it, so
                // the following screens receive both.
                newArguments.putString("newPassword", input)
                newArguments.putString(
                    "newPasswordHashed",
                    Utility.getMD5String(
                        input
                    )
                )

                // The trimmed email is compared with the stored one, but what gets stored is the
                // field's text as it stands.
                if (email != previousEmail) {
                    newArguments.putString("newEmail", binding!!.credentialsEmail.text)

                    if (!telephoneValidationMethod.isNone && !telephoneValidationMethod.isSms) {
                        // A different email starts without a pending code timeout
                        newArguments.putSerializable(
                            "codeTimeout",
                            null
                        )
                        presentationController.showValidationCode(newArguments)
                    } else
                        presentationController.showSignUpContract(newArguments)
                } else if (!telephoneValidationMethod.isNone && !telephoneValidationMethod.isSms)
                    presentationController.showValidationCode(newArguments)
                else
                    presentationController.showSignUpContract(newArguments)
            }
        }
    }
}
