/*
 * Collects a verification code sent by SMS or email, submits it for confirmation, and moves to the
 * next screen when the event bus delivers the outcome. In SMS mode, onViewCreated registers a
 * receiver for SMS Retriever broadcasts and starts user consent; a consented message is parsed in
 * onActivityResult and confirmed with no typing. confirmCode picks one of two confirmation
 * actions, and the @Subscribe handlers either show an error or stop SMS listening and navigate.
 * codeTimeout holds the wall-clock deadline before a resend is allowed; it survives through saved
 * state or arguments and drives a self-reposting Handler loop that onDestroyView cancels.
 */
package app.payment.cardverification

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.res.ResourcesCompat
import app.address.BaseBindingFragment
import app.events.TextWatcherAdapter
import app.model.HideToastEvent
import app.model.InsetEvent
import app.model.ShowMapEvent
import app.model.ConfirmCodeError
import app.model.ConfirmEmailCodeError
import app.model.ConfirmEmailCodeResponse
import app.model.ConfirmCodeResponse
import app.ui.databinding.FragmentValidationCodeBinding
import app.ui.helpers.ViewHelpers
import com.ralvirex.premiumapp3.events.EVENT_SET_ACTION_BAR_TITLE
import com.ralvirex.premiumapp3.feed.ConfirmValidationCode
import com.ralvirex.premiumapp3.feed.ConfirmValidationCodeForEmail
import com.ralvirex.premiumapp3.feed.SendValidationCode
import com.ralvirex.premiumapp3.services.SettingsController
import com.ralvirex.premiumapp3.utils.Utility
import com.caronaapp.rs.R
import com.google.android.gms.auth.api.phone.SmsRetriever
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.gms.common.api.Status
import org.greenrobot.eventbus.Subscribe
import java.util.Objects
import java.util.concurrent.TimeUnit
import java.util.regex.Pattern

/**
 * The fragment is its own click and editor-action listener, so onViewCreated passes this to the
 * views, and onClick tells buttons apart by comparing them to binding views.
 */
class ValidationCodeFragment : BaseBindingFragment<FragmentValidationCodeBinding>(),
    View.OnClickListener, TextView.OnEditorActionListener {

    // region fields
    private lateinit var smsReceiver: BroadcastReceiver
    /**
     * Epoch milliseconds after which resend becomes enabled; null means no code has been sent yet
     * for this screen, so onViewCreated sends one.
     */
    private var codeTimeout: Long? = null
    /**
     * Created with the no-argument constructor, so it posts to the looper of the thread that
     * builds the fragment; only timerRunnable is posted here.
     */
    private val handler = Handler()
    // endregion

    // region events

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // This request code is the one the receiver passes to startActivityForResult when
        // launching the consent intent.
        if (requestCode == 29789) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                data.extras?.getString(SmsRetriever.EXTRA_SMS_MESSAGE)?.let { messageText ->
                    val matcher = Pattern.compile("Your PIN is (.*)").matcher(messageText)
                    // matches() needs the whole message to fit the pattern, and .* stops at line
                    // breaks: "Your PIN is 4821" yields "4821", but any extra text before it or on
                    // another line gives no match.
                    if (matcher.matches()) {
                        val validationCode = matcher.group(1)!!
                        binding!!.validationCode.text = validationCode
                        confirmCode(validationCode)
                        // Returning here skips restarting consent, because a code has already been
                        // submitted.
                        return
                    }
                }
            }
            // Reached on cancel, missing data or an unmatched message, so consent listening
            // restarts and a later SMS can still be caught.
            SmsRetriever.getClient(requireContext()).startSmsUserConsent(null)
        }
    }

    @Subscribe
    fun handleConfirmValidationCodeError(event: ConfirmCodeError) {
        if (event.isIncorrectCode) {
            presentationController.showMessage(R.string.error_validation_code, R.string.error_check_and_try_again)
        } else {
            presentationController.showMessage(R.string.validation_code_error, R.string.error_check_and_try_again)
        }
        // The message comes from showMessage; the field only gets an empty error string.
        binding!!.validationCode.error = ""
    }

    @Subscribe
    fun handleConfirmValidationCodeForEmailError(event: ConfirmEmailCodeError) {
        if (event.isIncorrectCode) {
            presentationController.showMessage(R.string.error_validation_code, R.string.error_check_and_try_again)
        } else {
            presentationController.showMessage(R.string.validation_code_error, R.string.error_check_and_try_again)
        }
        binding!!.validationCode.error = ""
    }

    @Subscribe
    fun handleConfirmValidationCodeForEmailResponse(event: ConfirmEmailCodeResponse) {
        // Unregistering first stops further SMS broadcasts from reaching this screen once the code
        // is accepted.
        stopSmsRetriever()
        Utility.hideKeyboard(binding!!.root)
        argumentsOrCreate.putString("email", event.email)
        // Without codeTimeout in the arguments, a later onViewCreated using these arguments finds
        // no deadline and sends a new code.
        argumentsOrCreate.remove("codeTimeout")
        val email = event.email
        val controller = presentationController
        // Throws NullPointerException if no controller is available, before any navigation starts.
        Objects.requireNonNull(controller)
        val bundle = Bundle()
        bundle.putString("email", email)
        controller.showFragment(R.id.fragmentContainer, ForgotEmailDisplayFragment(), "ForgotEmailDisplayFragment", bundle)
    }

    @Subscribe
    fun handleConfirmValidationCodeResponse(event: ConfirmCodeResponse) {
        stopSmsRetriever()
        Utility.hideKeyboard(binding!!.root)
        argumentsOrCreate.putString("validationToken", event.token)
        argumentsOrCreate.remove("codeTimeout")
        // The validation token added above travels in the arguments to either next step.
        if (SettingsController.getTelephoneValidationMethod().isSms) {
            presentationController.showNameFragment(argumentsOrCreate)
        } else {
            presentationController.showSignUpContract(argumentsOrCreate)
        }
    }

    @Subscribe
    fun handleEventInset(inset: InsetEvent?) {
        // Also called with null from onViewCreated, so it reads only the binding and the
        // controller's insets, never the event.
        if (binding != null && presentationController.insets != null) {
            ViewHelpers.applyPaddingWithInset(presentationController.insets, binding!!.root, 0, 0, 0)
        }
    }

    override fun navigateBack() {
        // Back does nothing unless the fragment is visible; when it acts, it stores the deadline
        // in the arguments so that returning here resumes the countdown instead of sending again.
        if (isVisible) {
            argumentsOrCreate.putSerializable("codeTimeout", codeTimeout)
            super.navigateBack()
        }
    }

    override fun onClick(v: View?) {
        // Clicks that arrive after the view is destroyed find a null binding and are ignored.
        if (binding != null) {
            when (v) {
                binding!!.resendCode -> {
                    resendCode(true)
                }
                binding!!.validationCodeConfirm -> {
                    confirmCode(binding!!.validationCode.text)
                }
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = FragmentValidationCodeBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onDestroyView() {
        // Removing the pending runnable stops the one-second update loop from outliving the view.
        stopSmsRetriever()
        handler.removeCallbacks(timerRunnable)
        super.onDestroyView()
    }

    /**
     * This is used to control the validation code box.
     */
    override fun onEditorAction(v: TextView, actionId: Int, event: KeyEvent?): Boolean {
        // Only the Go key confirms, and only when the button is enabled (four or more characters);
        // returning false leaves other actions to default handling.
        if (actionId == EditorInfo.IME_ACTION_GO) {
            if (binding!!.validationCodeConfirm.isEnabled) {
                confirmCode(binding!!.validationCode.text)
                return true
            }
        }
        return false
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Restored in onViewCreated ahead of any value in the arguments.
        outState.putSerializable("codeTimeout", codeTimeout)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        handleEventInset(null)
        val validationMethod = SettingsController.getTelephoneValidationMethod()
        if (validationMethod.isSms) {
            binding!!.validationDescription.text = getString(R.string.validation_code_description, argumentsOrCreate.getString("telephone"))
        } else {
            binding!!.validationDescription.text = getString(R.string.validation_code_description, argumentsOrCreate.getString("newEmail"))
        }
        binding!!.validationCode.setCustomTextWatcher(textWatcher)
        binding!!.validationCode.setCustomEditorAction(this)
        binding!!.resendCode.setOnClickListener(this)
        // The receiver exists only in SMS mode, which is why stopSmsRetriever checks
        // isInitialized.
        if (validationMethod.isSms) {
            smsReceiver = object : BroadcastReceiver() {
                override fun onReceive(context: Context, intent: Intent) {
                    if (SmsRetriever.SMS_RETRIEVED_ACTION == intent.action) {
                        val extras = intent.extras!!
                        val status = extras[SmsRetriever.EXTRA_STATUS] as Status
                        when (status.statusCode) {
                            CommonStatusCodes.SUCCESS -> {
                                try {
                                    // A successful broadcast carries a consent intent; launching
                                    // it shows the system prompt, and its result arrives in
                                    // onActivityResult. If no activity can handle it, the
                                    // exception is ignored and no prompt appears.
                                    startActivityForResult(extras.getParcelable<Intent>(SmsRetriever.EXTRA_CONSENT_INTENT), 29789)
                                } catch (e: ActivityNotFoundException) {
                                }
                            }
                            CommonStatusCodes.TIMEOUT -> {
                                // The background timer has timed out so restart the process.
                                SmsRetriever.getClient(requireContext()).startSmsUserConsent(null)
                            }
                        }
                    }
                }
            }
            // start listening for SMS
            startSmsRetriever()
        }
        // Saved state wins over arguments, so a recreated fragment keeps the deadline it had when
        // it was destroyed.
        if (savedInstanceState != null && savedInstanceState.containsKey("codeTimeout")) {
            codeTimeout = savedInstanceState.getSerializable("codeTimeout") as Long?
        } else if (argumentsOrCreate.containsKey("codeTimeout")) {
            codeTimeout = argumentsOrCreate.getSerializable("codeTimeout") as Long?
        }
        // No deadline sends a code at once without a toast; an existing deadline only redraws the
        // countdown, so recreation never sends a second code.
        if (codeTimeout == null) {
            // Send the code if it hasn't been sent already
            resendCode(false)
        } else {
            // update the UI
            updateTimer()
        }
        binding!!.validationCodeConfirm.setCardBackgroundColor(SettingsController.createButtonColorStateList())
        binding!!.validationCodeConfirm.setOnClickListener(this)
        binding!!.validationCodeConfirm.isSelected = true
        // The button stays disabled until the text watcher sees more than three characters.
        binding!!.validationCodeConfirm.isEnabled = false
        if (savedInstanceState == null) {
            // The italic font marks the empty field on first creation; after that the text watcher
            // picks the font.
            binding!!.validationCode.typeface = ResourcesCompat.getFont(requireContext(), R.font.roboto_bold_italic)
        }
        EVENT_SET_ACTION_BAR_TITLE(navigationMode = EVENT_SET_ACTION_BAR_TITLE.NavigationMode.BACK)
        ShowMapEvent(false)
    }

    override fun setupTransitions() {
        Utility.setupTransitions(
            this,
            R.id.validationTitle,
            R.id.validationDescription,
            R.id.validationCode,
            R.id.resendLayout,
            R.id.validationCodeConfirm
        )
    }

    // endregion

    // region private methods

    private fun confirmCode(validationCode: String?) {
        // forgotEmail selects the email-recovery check (telephone and code) over the sign-up check
        // (telephone, new email and code); each reports back through its own response and error
        // events.
        if (argumentsOrCreate.getBoolean("forgotEmail", false)) {
            ConfirmValidationCodeForEmail.perform(argumentsOrCreate.getString("telephone"), validationCode)
        } else {
            ConfirmValidationCode.perform(argumentsOrCreate.getString("telephone"), argumentsOrCreate.getString("newEmail"), validationCode)
        }
    }

    /**
     * Each call resets the deadline to 60 seconds from now: at now = 1_000_000 it becomes
     * 1_060_000. updateTimer then disables resend and starts the countdown.
     */
    private fun resendCode(showToast: Boolean) {
        if (showToast) {
            Toast.makeText(context, R.string.validate_code_resend, Toast.LENGTH_LONG).show()
        }
        SendValidationCode.perform(argumentsOrCreate.getString("telephone"), argumentsOrCreate.getString("newEmail"))
        codeTimeout = System.currentTimeMillis() + 60 * 1000
        updateTimer()
    }

    private fun startSmsRetriever() {
        // register the receiver for SMS_RETRIEVED
        try {
            // Any exception is swallowed so that the consent request below still starts.
            requireActivity().registerReceiver(
                smsReceiver,
                IntentFilter(SmsRetriever.SMS_RETRIEVED_ACTION),
                SmsRetriever.SEND_PERMISSION,
                null
            )
        } catch (ignored: Exception) {
            // Ignore
        }
        // Consent is requested even if registering the receiver failed.
        SmsRetriever.getClient(requireContext()).startSmsUserConsent(null)
    }

    private fun stopSmsRetriever() {
        // unregister the receiver inside the Activity
        if (this::smsReceiver.isInitialized) {
            try {
                // unregisterReceiver throws when the receiver is not registered, which happens on
                // the second call here, since both the response handlers and onDestroyView call
                // this method.
                requireActivity().unregisterReceiver(smsReceiver)
            } catch (ignored: Exception) {
            }
        }
    }

    private fun updateTimer() {
        if (binding != null && codeTimeout != null) {
            val now = System.currentTimeMillis()
            // Remaining milliseconds; zero or less means the resend wait is over.
            val timeout = codeTimeout!! - now
            if (timeout > 0) {
                binding!!.timer.visibility = View.VISIBLE
                val seconds = TimeUnit.MILLISECONDS.toSeconds(timeout)
                // toSeconds truncates, so 59_400 ms shows 59. coerceAtLeast(1) shows 1 instead of
                // 0 during the final partial second.
                binding!!.timer.text = getString(R.string.validation_code_timout_in_seconds, seconds.coerceAtLeast(1))
                // The next update is posted 1100 - now % 1000 ms later, about 100 ms past the next
                // whole wall-clock second: at now % 1000 = 350 the delay is 750, and it always
                // falls between 101 and 1100 ms.
                binding!!.resendCode.isEnabled = false
                // schedule the next update
                handler.postDelayed(timerRunnable, 1100 - now % 1000)
            } else {
                // The deadline has passed, so resend is enabled and nothing is reposted, which
                // ends the loop.
                binding!!.resendCode.isEnabled = true
                binding!!.timer.visibility = View.GONE
            }
        }
    }

    // endregion

    // region private fields

    private val textWatcher: TextWatcherAdapter = object : TextWatcherAdapter() {
        // Runs after every edit, so the font and the confirm button always follow the current text
        // length.
        override fun afterTextChanged(s: Editable) {
            Objects.requireNonNull(presentationController)
            HideToastEvent(true)
            if (binding!!.validationCode.length == 0) {
                binding!!.validationCode.typeface = ResourcesCompat.getFont(requireContext(), R.font.roboto_bold_italic)
            } else {
                binding!!.validationCode.typeface = ResourcesCompat.getFont(requireContext(), R.font.ralvirex_bold)
            }
            // Three characters keep confirm disabled and four enable it; onEditorAction relies on
            // the same flag.
            binding!!.validationCodeConfirm.isEnabled = binding!!.validationCode.length > 3
        }
    }

    /**
     * A single instance is both posted and removed, so removeCallbacks in onDestroyView matches
     * what updateTimer posted.
     */
    private val timerRunnable = Runnable { updateTimer() }

    // endregion

    override val fragmentName: String get() {
        // A fixed name that does not change with class renaming.
        return "ValidationCodeFragment"
    }
}
