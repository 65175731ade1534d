/*
 * Lets the user change the account email after confirming with their password, then saves it
 * directly or sends the user to a validation code screen. Input flows from the two fields through
 * the shared text watcher, which enables the confirm button. submitChange runs local checks and
 * then asks ValidateEmailAddress to check the address. The reply comes back as an EmailValidation
 * event, and save results come back as SaveProfileResponse or SaveProfileError events. The
 * fragment arguments bundle carries state between steps: "newEmail" holds an address already
 * validated, and "validationToken" is a token to resend when the view is created again.
 */
package app.ixvarix

import android.os.Bundle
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
import androidx.transition.Slide
import androidx.transition.TransitionSet
import com.ralvirex.premiumapp3.events.EVENT_PROGRESS_VIEW
import com.ralvirex.premiumapp3.events.EVENT_SET_ACTION_BAR_TITLE
import com.ralvirex.premiumapp3.feed.ValidateEmailAddress
import com.ralvirex.premiumapp3.services.ProfileController
import com.ralvirex.premiumapp3.services.SettingsController
import com.ralvirex.premiumapp3.utils.Utility
import com.caronaapp.rs.R
import app.address.BaseBindingFragment
import app.events.TextWatcherAdapter
import app.ui.databinding.ChangeEmailBinding
import app.model.InsetEvent
import app.model.SaveProfileError
import app.model.SaveProfileResponse
import app.model.EmailValidation
import app.model.ShowMapEvent
import app.model.HideToastEvent
import app.ui.helpers.ViewHelpers
import app.presentation.PreferenceStore
import org.greenrobot.eventbus.Subscribe

class ChangeEmailFragment:BaseBindingFragment<ChangeEmailBinding>(),TextView.OnEditorActionListener,View.OnClickListener {

    override val fragmentName: String
        get() = "ChangeEmailFragment"


    /**
     * Applies the current system insets as padding on the root view. Both the binding and the
     * insets are null-checked because the event can arrive when either is missing, which is why
     * onViewCreated can call it with a null event.
     */
    @Subscribe
    fun handleEventInset(event:InsetEvent?)
    {
        if(binding != null && presentationController.insets != null) {
            ViewHelpers.applyPaddingWithInset(presentationController.insets, binding!!.root, 0, 0, 0)
        }

    }

    @Subscribe
    fun handleSaveProfileError(saveProfileError:SaveProfileError)
    {
        // Closes the progress indicator shown before the save. A warning means the address is
        // taken, and any other error is shown as a connection problem.
        EVENT_PROGRESS_VIEW(EVENT_PROGRESS_VIEW.Status.PROGRESS_WAITING_DISMISS)
        if(saveProfileError.isWarning) {
            presentationController.showMessage(R.string.email_in_use, R.string.error_check_and_try_again)
        }else
        {
            presentationController.showMessage(R.string.error_connection, R.string.error_check_and_try_again)
        }

    }

    @Subscribe
    fun handleSaveProfileResponse(response:SaveProfileResponse?)
    {
        // The save worked, so the progress indicator is closed and this screen is removed from the
        // back stack.
        EVENT_PROGRESS_VIEW(EVENT_PROGRESS_VIEW.Status.PROGRESS_WAITING_DISMISS)
        presentationController.popBackStack()
    }

    val emailTextWatcher=object:TextWatcherAdapter()
    {
        override fun afterTextChanged(s: Editable) {

            HideToastEvent(true)
            binding!!.changeEmailConfirm.isEnabled =
                    binding!!.changeEmail.length > 5 &&
                            binding!!.emailPassword.length > 1
        }

    }
    @Subscribe
    fun handleValidateEmail(validateEmailAddress: EmailValidation)
    {
        // A null content is treated as a failed request and ends in the connection-error branch
        // below.
        val response=validateEmailAddress.content
        if(response!=null && !response.userExists)
        {
            // The address is free. The trimmed email goes into the arguments so the validation
            // code screen gets it, and so a later submit of the same address skips revalidation.
            val validationMethod = SettingsController.getTelephoneValidationMethod()
            val newEmail=binding!!.changeEmail.text!!.trim().toString()
            val arguments=argumentsOrCreate
            arguments.putString("newEmail",newEmail)
            if(validationMethod.isNone || validationMethod.isSms)
            {
                EVENT_PROGRESS_VIEW(EVENT_PROGRESS_VIEW.Status.PROGRESS_WAITING_SHOW)
                ProfileController.saveProfileDefaults(newEmail)
            }else
            {


                // Puts a null "codeTimeout" into the bundle before it is passed to the validation
                // code screen.
                arguments.putSerializable("codeTimeout", null)

                presentationController.showChangeValidationCode(arguments)

            }
        }else
        {
            if(response!=null)
            {
                presentationController.showMessage(R.string.error_email_unique, R.string.error_check_and_try_again)
                // The empty error string marks the field as invalid without adding any message
                // text.
                binding!!.changeEmail.setError("")
            }
            else
            {
                presentationController.showMessage(R.string.error_connection, R.string.error_check_and_try_again)
            }
        }
    }

    override fun onClick(v: View?) {
        if(binding !=null) {
            if (v == binding!!.changeEmailConfirm) {
                submitChange()
            }
        }
    }

    /**
     * Inflates the layout and keeps the binding on the fragment, because every handler here reads
     * the views through it.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? = ChangeEmailBinding.inflate(inflater,container,false).apply{
       this@ChangeEmailFragment.binding=this
    }.root

    /**
     * Attached to the password field. GO submits only while the confirm button is enabled, so the
     * keyboard follows the same length rule as the button. Returning false leaves every other
     * action to default handling.
     */
    override fun onEditorAction(v: TextView, actionId: Int, event: KeyEvent?): Boolean {
        when(actionId)
        {
            EditorInfo.IME_ACTION_GO->{
                if(binding!!.changeEmailConfirm.isEnabled)
                {
                    submitChange()
                    return true
                }
            }
        }
        return false
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Called with a null event so the current insets are applied as soon as the view exists.
        handleEventInset(null)
        binding!!.changeEmail.customTextWatcher=emailTextWatcher
        binding!!.emailPassword.customTextWatcher=emailTextWatcher
        binding!!.emailPassword.customEditorAction=this
        binding!!.changeEmailConfirm.setCardBackgroundColor(SettingsController.createButtonColorStateList())
        binding!!.changeEmailConfirm.setOnClickListener(this)
        binding!!.changeEmailConfirm.isSelected=true
        // The button starts disabled until the watcher sees enough input.
        binding!!.changeEmailConfirm.isEnabled=false

        // When the arguments carry a validation token, the save runs right away using the stored
        // "newEmail" and that token. Its result then arrives through the save response or error
        // handlers.
        if(argumentsOrCreate.containsKey("validationToken"))
        {
            EVENT_PROGRESS_VIEW(EVENT_PROGRESS_VIEW.Status.PROGRESS_WAITING_SHOW)
            ProfileController.saveProfileDefaults(userName = argumentsOrCreate.getString("newEmail"), validationToken = argumentsOrCreate.getString("validationToken"))
        }
        EVENT_SET_ACTION_BAR_TITLE(false, EVENT_SET_ACTION_BAR_TITLE.NavigationMode.BACK)
        ShowMapEvent(false)
    }

    /**
     * The fields slide in from the top and the button from the bottom, each after a 350 ms delay
     * over 350 ms. Exit has no delay. Reenter and return reuse the same sets.
     */
    override fun setupTransitions() {
        enterTransition=TransitionSet().apply{

            this.addTransition(Slide(Gravity.TOP).apply {
                addTarget(R.id.emailTitle)
                addTarget(R.id.changeEmail)
                addTarget(R.id.emailPassword)
                setStartDelay(350)
                setDuration(350)
                setInterpolator(DecelerateInterpolator())
            })
            this.addTransition(Slide(Gravity.BOTTOM).apply{
                addTarget(R.id.changeEmailConfirm)
                setStartDelay(350)
                setDuration(350)
                setInterpolator(DecelerateInterpolator())
            })
        }
        reenterTransition=enterTransition
        exitTransition=TransitionSet().apply{

            this.addTransition(Slide(Gravity.TOP).apply {
                addTarget(R.id.emailTitle)
                addTarget(R.id.changeEmail)
                addTarget(R.id.emailPassword)

                setDuration(350)
                setInterpolator(AccelerateInterpolator())
            })
            this.addTransition(Slide(Gravity.BOTTOM).apply {
                addTarget(R.id.changeEmailConfirm)

                setDuration(350)
                setInterpolator(AccelerateInterpolator())
            })

        }
        returnTransition=exitTransition
    }


    /**
     * Checks run in order: the email differs from the current user name, the email format is
     * valid, and the typed password matches the stored one. Only then does it validate or save.
     */
    fun submitChange() {
        Utility.hideKeyboard(binding!!.root)
        val newEmail = binding!!.changeEmail.text!!.trim().toString()
        if (ProfileController.userName!=newEmail) {
            if (Utility.isValidEmail(newEmail)) {
                // The stored auto-login password is compared against the MD5 string of the typed
                // password.
                if (PreferenceStore.autoLoginPassword == Utility.getMD5String(binding!!.emailPassword.text)) {
                    val validationMethod = SettingsController.getTelephoneValidationMethod()
                    var currentEmail: String? = null
                    val arguments=argumentsOrCreate;
                    if (argumentsOrCreate.containsKey("newEmail")) {
                        currentEmail = arguments.getString("newEmail")
                    }
                    // If the email is not the one already stored under "newEmail", or none is
                    // stored, it is validated first and the flow continues in handleValidateEmail.
                    // Otherwise validation is skipped, and the method saves or opens the code
                    // screen just as handleValidateEmail would.
                    if (!newEmail.equals(currentEmail)) {
                        ValidateEmailAddress.perform(newEmail)
                    }else{
                        if (validationMethod.isNone || validationMethod.isSms)
                            {
                                EVENT_PROGRESS_VIEW(EVENT_PROGRESS_VIEW.Status.PROGRESS_WAITING_SHOW)
                                ProfileController.saveProfileDefaults(userName = newEmail)
                            }else
                            {
                                presentationController.showChangeValidationCode(arguments)

                            }
                    }
                } else {

                    // A wrong password shows progress for 1000 ms before the error appears, then
                    // marks the password field.
                    EVENT_PROGRESS_VIEW(EVENT_PROGRESS_VIEW.Status.PROGRESS_WAITING_SHOW)

                    binding!!.root.postDelayed( {
                        EVENT_PROGRESS_VIEW(EVENT_PROGRESS_VIEW.Status.PROGRESS_WAITING_DISMISS)
                        presentationController.showMessage(R.string.invalid_password, R.string.invalid_password_message)
                        binding!!.emailPassword.setError("")
                    },1000L)

                }
            }else
            {
                presentationController.showMessage(R.string.error_email, R.string.error_check_and_try_again)
                binding!!.changeEmail.setError("")
                // Clears any earlier password error so only the email field is marked.
                binding!!.emailPassword.setError(null)
            }
        }else
        {
            presentationController.showMessage(R.string.error_email_current, R.string.error_check_and_try_again)
            binding!!.changeEmail.setError("")
            binding!!.emailPassword.setError(null)
        }


    }



}
