/*
 * Screen for confirming a validation code sent to a telephone number or a new email address, with
 * a resend button gated by a one-minute countdown. onViewCreated chooses the description from the
 * validation method, restores or starts the countdown, and for SMS registers a receiver that
 * launches the SMS User Consent prompt. When the user allows it, onActivityResult pulls the code
 * out of the message and confirms it. ProfileController outcomes arrive through the @Subscribe
 * handlers. codeTimeoutMillis is the shared countdown state: the handler ticks update it on
 * screen, and it is kept in saved instance state and in the arguments when navigating back.
 */
package app.ixvarix

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.os.Handler
import android.os.Parcelable
import android.text.Editable
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import android.widget.Toast

import com.ralvirex.premiumapp3.events.EVENT_SET_ACTION_BAR_TITLE
import com.ralvirex.premiumapp3.services.ProfileController
import com.ralvirex.premiumapp3.services.SettingsController
import com.ralvirex.premiumapp3.utils.Utility
import com.bugsee.library.Bugsee
import com.caronaapp.rs.R
import com.google.android.gms.auth.api.phone.SmsRetriever
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.gms.common.api.Status

import app.address.BaseBindingFragment
import app.events.TextWatcherAdapter
import app.ui.databinding.FragmentValidationCodeBinding
import app.model.HideToastEvent
import app.model.InsetEvent
import app.model.ConfirmCodeError
import app.model.ConfirmCodeResponse
import app.model.ShowMapEvent
import app.ui.helpers.ViewHelpers

import java.util.HashMap
import java.util.Objects
import java.util.concurrent.TimeUnit
import java.util.regex.Pattern

import androidx.transition.TransitionSet
import androidx.transition.Slide
import androidx.core.content.res.ResourcesCompat

import org.greenrobot.eventbus.Subscribe

class ChangeValidationCodeFragment : BaseBindingFragment<FragmentValidationCodeBinding>(), View.OnClickListener, TextView.OnEditorActionListener {

    /**
     * Created only when the validation method is SMS; it stays null otherwise, so both unregister
     * paths skip it.
     */
    private var smsReceiver: BroadcastReceiver? = null
    /**
     * Wall-clock time in ms when resending becomes allowed. A request at 1,000,000 gives
     * 1,060,000. Null means no code has been requested yet, and onViewCreated then requests one.
     */
    private var codeTimeoutMillis: Long? = null
    /**
     * The no-argument Handler posts timerTick on the looper of the thread that constructs the
     * fragment.
     */
    private val handler = Handler()

    /**
     * Shows the placeholder italic font while the field is empty and the app font once text is
     * entered. It enables confirm from four characters on, since three or fewer fail the length >
     * 3 check.
     */
    private val textWatcher = object : TextWatcherAdapter() {
        override fun afterTextChanged(s: Editable) {
            Objects.requireNonNull(presentationController)
            HideToastEvent(true)

            getBinding().validationCode.typeface = if (getBinding().validationCode.length == 0) ResourcesCompat.getFont(context!!, R.font.roboto_bold_italic) else ResourcesCompat.getFont(context!!, R.font.ralvirex_bold)
            getBinding().validationCodeConfirm.isEnabled = getBinding().validationCode.length > 3
        }
    }

    override val fragmentName: String
        get() = "ChangeValidationCodeFragment"

    private fun registerSmsReceiver() {
        try {
            // Only broadcasts from senders holding SmsRetriever.SEND_PERMISSION are delivered. A
            // failed registration is swallowed, so the screen still works with manual entry.
            requireActivity().registerReceiver(smsReceiver, IntentFilter("com.google.android.gms.auth.api.phone.SMS_RETRIEVED"), SmsRetriever.SEND_PERMISSION, null)
        } catch (e: Exception) {
        }

        // A null sender number lets the consent request accept messages from any sender.
        SmsRetriever.getClient(requireContext()).startSmsUserConsent(null)
    }

    override fun setupTransitions() {
        // Title, description, code field and resend row slide in from the top after a 350 ms
        // delay. The confirm button, on the slide returned by the helper, gets the same timing
        // from the bottom.
        val enterTransition = TransitionSet()

        val slide = Slide(Gravity.TOP)
        slide.addTarget(R.id.validationTitle)
        slide.addTarget(R.id.validationDescription)
        slide.addTarget(R.id.validationCode)
        slide.addTarget(R.id.resendLayout)
        slide.startDelay = 350
        slide.duration = 350
        slide.interpolator = DecelerateInterpolator()

        val confirmButtonSlide = ViewHelpers.addTransitionAndNewSlide(enterTransition, slide, Gravity.BOTTOM, R.id.validationCodeConfirm)

        confirmButtonSlide.startDelay = 350
        confirmButtonSlide.duration = 350
        confirmButtonSlide.interpolator = DecelerateInterpolator()

        enterTransition.addTransition(confirmButtonSlide)

        // The same set serves entering and re-entering from the back stack; the exit set below
        // likewise serves exit and return.
        this.enterTransition = enterTransition
        reenterTransition = enterTransition

        // Exit slides have no start delay and accelerate, so the views leave at once.
        val exitTransition = TransitionSet()
        val exitSlide = Slide(Gravity.TOP)
        exitSlide.addTarget(R.id.validationTitle)
        exitSlide.addTarget(R.id.validationDescription)
        exitSlide.addTarget(R.id.validationCode)
        exitSlide.addTarget(R.id.resendLayout)
        exitSlide.duration = 350
        exitSlide.interpolator = AccelerateInterpolator()

        val exitConfirmButtonSlide = ViewHelpers.addTransitionAndNewSlide(exitTransition, exitSlide, Gravity.BOTTOM, R.id.validationCodeConfirm)

        exitConfirmButtonSlide.duration = 350
        exitConfirmButtonSlide.interpolator = AccelerateInterpolator()

        exitTransition.addTransition(exitConfirmButtonSlide)

        this.exitTransition = exitTransition
        returnTransition = exitTransition
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentValidationCodeBinding.inflate(inflater, container, false)
        return getBinding().root
    }

    override fun onDestroyView() {
        // Wrapped in try because handleConfirmValidationCodeResponse may already have unregistered
        // this receiver, and a second unregister throws.
        if (smsReceiver != null) {
            try {
                requireActivity().unregisterReceiver(smsReceiver)
            } catch (e: Exception) {
            }
        }


        // Drops pending ticks; updateTimer also returns early once binding is null.
        handler.removeCallbacks(timerTick)

        super.onDestroyView()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        // Stored as Serializable so a null Long survives the round trip.
        outState.putSerializable("codeTimeout", codeTimeoutMillis)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Applies insets the presentation controller already knows about, without waiting for the
        // next InsetEvent.
        handleEventInset(null)

        val method = SettingsController.getTelephoneValidationMethod()

        if (method.isSms)
            getBinding().validationDescription.text = getString(R.string.validation_code_description, argumentsOrCreate.getString("telephone"))
        else
            getBinding().validationDescription.text = getString(R.string.validation_code_description, argumentsOrCreate.getString("newEmail"))

        getBinding().validationCode.setCustomTextWatcher(textWatcher)
        getBinding().validationCode.setCustomEditorAction(this)


        getBinding().resendCode.setOnClickListener(this)

        // SMS validation only: the receiver handles the consent broadcasts started by
        // registerSmsReceiver.
        if (method.isSms) {
            smsReceiver = object : BroadcastReceiver() {
                override fun onReceive(context: Context, intent: Intent) {
                    if (SmsRetriever.SMS_RETRIEVED_ACTION != intent.action) {
                        return
                    }

                    val extras = intent.extras
                    // Assumes the broadcast always carries extras with a Status.
                    val status = extras!!.get(SmsRetriever.EXTRA_STATUS) as Status

                    when (status.statusCode) {
                        CommonStatusCodes.SUCCESS -> {
                            try {
                                // The consent intent is launched for result with request code
                                // 29789, which onActivityResult checks. If no activity can handle
                                // it, the user types the code manually.
                                this@ChangeValidationCodeFragment.startActivityForResult(extras.getParcelable<Parcelable>(SmsRetriever.EXTRA_CONSENT_INTENT) as Intent, 29789)
                            } catch (ex: ActivityNotFoundException) {
                            }

                        }

                        // The consent request only listens for a limited time; on timeout a new
                        // consent request is started for the receiver still registered.
                        CommonStatusCodes.TIMEOUT -> {
                            SmsRetriever.getClient(requireContext()).startSmsUserConsent(null)
                        }
                    }
                }
            }

            registerSmsReceiver()
        }


        // Precedence: saved instance state, then arguments (written by navigateBack), otherwise
        // null. Null requests a fresh code; a stored value only resumes the countdown.
        if (savedInstanceState != null && savedInstanceState.containsKey("codeTimeout")) {
            codeTimeoutMillis = savedInstanceState.getSerializable("codeTimeout") as Long?
        } else if (argumentsOrCreate.containsKey("codeTimeout")) {
            codeTimeoutMillis = argumentsOrCreate.getSerializable("codeTimeout") as Long?
        }

        if (codeTimeoutMillis == null)
            requestValidationCode(false)
        else
            updateTimer()

        getBinding().validationCodeConfirm.setCardBackgroundColor(SettingsController.createButtonColorStateList())
        getBinding().validationCodeConfirm.setOnClickListener(this)
        getBinding().validationCodeConfirm.isSelected = true
        // Stays disabled until textWatcher sees more than three characters.
        getBinding().validationCodeConfirm.isEnabled = false


        // On restore the typeface is left as the restored view has it.
        if (savedInstanceState == null) {
            getBinding().validationCode.typeface = ResourcesCompat.getFont(requireContext(), R.font.roboto_bold_italic)
        }

        EVENT_SET_ACTION_BAR_TITLE(false, EVENT_SET_ACTION_BAR_TITLE.NavigationMode.BACK)

        ShowMapEvent(false)
    }

    private fun updateTimer() {
        // Guards ticks that run after the view is gone or before any timeout is set.
        if (binding == null || codeTimeoutMillis == null)
            return

        val now = System.currentTimeMillis()
        val millisLeft = codeTimeoutMillis!! - now

        if (millisLeft > 0) {
            getBinding().timer.visibility = View.VISIBLE
            // Seconds are floored, so 59,500 ms shows 59. coerceAtLeast(1) makes the final 999 ms
            // show 1 rather than 0.
            getBinding().timer.text = getString(R.string.validation_code_timout_in_seconds, TimeUnit.MILLISECONDS.toSeconds(millisLeft).coerceAtLeast(1))
            getBinding().resendCode.isEnabled = false
            // Aims about 100 ms past the next whole clock second. With now % 1000 = 300 the delay
            // is 800 ms. Each tick reschedules itself until millisLeft reaches 0 or below, which
            // enables resend.
            handler.postDelayed(timerTick, 1100 - now % 1000)
        } else {
            getBinding().resendCode.isEnabled = true
            getBinding().timer.visibility = View.GONE
        }
    }

    /**
     * Built with the fragment, so the same instance can be removed in onDestroyView.
     */
    private val timerTick = Runnable { updateTimer() }

    override fun onEditorAction(v: TextView, actionId: Int, event: KeyEvent?): Boolean {
        // Returns true only when the GO action actually confirmed a code; otherwise the IME's
        // default handling runs.
        if (actionId == EditorInfo.IME_ACTION_GO && getBinding().validationCodeConfirm.isEnabled) {
            confirmValidationCode(getBinding().validationCode.text)
            return true
        }
        return false
    }

    override fun onClick(v: View?) {
        // Clicks arriving after the view is destroyed are ignored.
        if (binding == null)
            return

        if (v == getBinding().resendCode) {
            requestValidationCode(true)
            return
        }

        if (v == getBinding().validationCodeConfirm) {
            confirmValidationCode(getBinding().validationCode.text)
            return
        }
    }

    private fun confirmValidationCode(validationCode: String) {
        // Whichever of telephone or newEmail is absent from the arguments is passed as null. The
        // handlers below react to the ConfirmCodeResponse and ConfirmCodeError events.
        ProfileController.confirmValidationCode(argumentsOrCreate.getString("telephone"), argumentsOrCreate.getString("newEmail"), validationCode)
    }

    private fun requestValidationCode(showToast: Boolean) {
        if (showToast)
            Toast.makeText(context, R.string.validate_code_resend, Toast.LENGTH_LONG).show()

        ProfileController.requestValidationCode(argumentsOrCreate.getString("telephone"), argumentsOrCreate.getString("newEmail"))
        // The 60-second window starts locally when the request is made, whatever the server later
        // replies.
        codeTimeoutMillis = System.currentTimeMillis() + 60000

        updateTimer()
    }

    @Subscribe
    fun handleConfirmValidationCodeError(validationCodeError: ConfirmCodeError) {
        // The message title depends on whether the error is flagged as an incorrect code.
        if (validationCodeError.isIncorrectCode)
            presentationController.showMessage(R.string.error_validation_code, R.string.error_check_and_try_again)
        else
            presentationController.showMessage(R.string.validation_code_error, R.string.error_check_and_try_again)

        getBinding().validationCode.error = ""
    }

    @Subscribe
    fun handleConfirmValidationCodeResponse(validationCodeResponse: ConfirmCodeResponse) {
        // Stops the receiver so no further consent prompts appear after success.
        if (smsReceiver != null) {
            try {
                requireActivity().unregisterReceiver(smsReceiver)
            } catch (e: Exception) {
            }

        }

        Utility.hideKeyboard(getBinding().root)

        // The token is handed on through the arguments bundle. codeTimeout is removed so the old
        // countdown is not restored from it.
        argumentsOrCreate.putString("validationToken", validationCodeResponse.token)
        argumentsOrCreate.putAll(argumentsOrCreate)
        argumentsOrCreate.remove("codeTimeout")

        val parameters = HashMap<String, Any>()
        parameters["isSuccessful"] = true
        // Records a successful confirmation with Bugsee before leaving the screen.
        Bugsee.event("connectionConfirmValidationCode", parameters)

        presentationController.popBackStack()
    }

    @Subscribe
    fun handleEventInset(insets: InsetEvent?) {
        // Does nothing until the view exists and insets are known.
        if (binding == null || presentationController.insets == null)
            return

        ViewHelpers.applyPaddingWithInset(presentationController.insets, getBinding().root, 0, 0, 0)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (requestCode == 29789) {
            // RESULT_OK with extras means the user allowed the app to read that one message.
            if (resultCode == Activity.RESULT_OK && data != null && data.extras != null) {
                val message = data.extras!!.getString(SmsRetriever.EXTRA_SMS_MESSAGE)

                if (message != null) {

                    // matches() needs the whole message to fit. "Your PIN is 4821" yields group 1
                    // = "4821". A message with text before the prefix or a line break after the
                    // code does not match.
                    val pattern = Pattern.compile("Your PIN is (.*)")
                    val matcher = pattern.matcher(message)

                    //if the pattern matches
                    if (matcher.matches()) {
                        val code = matcher.group(1)
                        // The code is shown in the field and confirmed directly, without waiting
                        // for the user.
                        getBinding().validationCode.setText(code)
                        confirmValidationCode(code)

                        return
                    }
                }
            }

            // Reached on denial, no message, or no match. A new consent request keeps listening
            // for another SMS.
            SmsRetriever.getClient(requireContext()).startSmsUserConsent(null)
        }
    }

    override fun navigateBack() {
        // Writes the countdown into the arguments only while visible. A fragment recreated from
        // these arguments then resumes the timer instead of requesting another code.
        if (isVisible) {
            argumentsOrCreate.putSerializable("codeTimeout", codeTimeoutMillis)
            super.navigateBack()
        }
    }
}
