package app.payment.cardverification

import android.os.Bundle
import android.text.Editable
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.TextView

import com.ralvirex.premiumapp3.events.EVENT_LOGIN_RESPONSE
import com.ralvirex.premiumapp3.events.EVENT_LOGIN_RESPONSE.LoginStatus.LOGIN_SUCCESSFUL
import com.ralvirex.premiumapp3.events.EVENT_LOGIN_RESPONSE.LoginStatus.LOGIN_TIME_OUT
import com.ralvirex.premiumapp3.events.EVENT_LOGIN_RESPONSE.LoginStatus.LOGIN_VERSION_OUT_OF_DATE
import com.ralvirex.premiumapp3.events.EVENT_PROGRESS_VIEW
import com.ralvirex.premiumapp3.events.EVENT_PROGRESS_VIEW.Status.PROGRESS_WAITING_DISMISS
import com.ralvirex.premiumapp3.events.EVENT_PROGRESS_VIEW.Status.PROGRESS_WAITING_SHOW
import com.ralvirex.premiumapp3.events.EVENT_SET_ACTION_BAR_TITLE
import com.ralvirex.premiumapp3.feed.Login
import com.ralvirex.premiumapp3.services.ServiceController
import com.ralvirex.premiumapp3.services.SettingsController
import com.ralvirex.premiumapp3.utils.Tasks
import com.ralvirex.premiumapp3.utils.Utility
import com.caronaapp.rs.R

import app.address.BaseBindingFragment
import app.events.TextWatcherAdapter
import app.model.HideToastEvent
import app.model.InsetEvent
import app.model.UIStateUpdated
import app.model.ShowMapEvent
import app.ui.databinding.LandingPageBinding
import app.ui.helpers.ViewHelpers

import org.greenrobot.eventbus.Subscribe

class LandingPageFragment : BaseBindingFragment<LandingPageBinding>(), View.OnClickListener, TextView.OnEditorActionListener {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = LandingPageBinding.inflate(inflater, container, false)
        if (SettingsController.getTelephoneValidationMethod().isSms)
            binding!!.forgottenEmail.visibility = View.VISIBLE
        return binding!!.root
    }

    override fun onEditorAction(v: TextView, actionId: Int, event: KeyEvent?): Boolean {
        if (actionId == EditorInfo.IME_ACTION_GO) {
            if (binding!!.landingPageConfirm.isEnabled) {
                attemptLogin(binding!!.landingEmail.text.trim().toString())
                return true
            }
        }
        return false
    }

    override fun onResume() {
        super.onResume()
        argumentsOrCreate.getString("email")?.let {
            binding!!.landingEmail.text = it
            argumentsOrCreate.remove("email")
        }
    }

    override val fragmentName: String get() {
        return "LandingPageFragment"
    }

    private val credentialsWatcher = object : TextWatcherAdapter() {
        override fun afterTextChanged(s: Editable) {
            binding?.updateButtonState()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        handleEventInset(null)

        if (SettingsController.getTelephoneValidationMethod().isSms) {
            binding!!.forgottenEmail.visibility = View.VISIBLE
            binding!!.forgottenEmail.setOnClickListener(this)
        }

        binding!!.landingEmail.setCustomTextWatcher(credentialsWatcher)
        binding!!.landingPassword.setCustomTextWatcher(credentialsWatcher)
        binding!!.landingPassword.setCustomEditorAction(this)

        binding!!.forgottenEmail.setOnClickListener(this)
        binding!!.forgottenPassword.setOnClickListener(this)

        binding!!.landingPageConfirm.setCardBackgroundColor(SettingsController.createButtonColorStateList())
        binding!!.landingPageConfirm.isSelected = true
        binding!!.landingPageConfirm.isEnabled = false

        binding!!.landingPageConfirm.setOnClickListener(this)

        binding!!.signUp.setOnClickListener(this)
        EVENT_SET_ACTION_BAR_TITLE(navigationMode = EVENT_SET_ACTION_BAR_TITLE.NavigationMode.NONE)
        ShowMapEvent(false)
    }

    override fun navigateBack() {
        if (isVisible)
            presentationController.activity.finish()
    }

    override fun setupTransitions() {
        val ids = intArrayOf(
                R.id.landingTitle,
                R.id.landingEmail,
                R.id.forgottenEmail,
                R.id.landingPassword,
                R.id.forgottenPassword,
                R.id.landingPageConfirm,
                R.id.alternatively,
                R.id.signUpContainer)

        Utility.setupTransitions(this, *ids)
    }

    @Subscribe
    fun handleLoginEvent(loginResponse: EVENT_LOGIN_RESPONSE) {
        if (loginResponse.status == LOGIN_SUCCESSFUL) {
            Utility.hideKeyboard(requireView())
        } else {
            EVENT_PROGRESS_VIEW(PROGRESS_WAITING_DISMISS)

            if (loginResponse.status == LOGIN_TIME_OUT || loginResponse.status == LOGIN_VERSION_OUT_OF_DATE || loginResponse.isNetworkError) {
                if (loginResponse.status != LOGIN_VERSION_OUT_OF_DATE && !loginResponse.isNetworkError)
                    presentationController.showMessage(R.string.error_connection, R.string.error_check_and_try_again)
            } else {
                presentationController.showMessage(R.string.error_email_password, R.string.error_check_and_try_again)
                binding!!.landingEmail.setError("")
                binding!!.landingPassword.setError("")
            }
        }
    }

    @Subscribe
    fun handleUIStateResponse(uiStateUpdated: UIStateUpdated) {
        if (ServiceController.uiState == ServiceController.UIState.MAIN || ServiceController.uiState == ServiceController.UIState.UPDATE_REQUIRED)
            EVENT_PROGRESS_VIEW(PROGRESS_WAITING_DISMISS)
    }

    override fun onClick(view: View?) {

        if(binding == null)
            return
        when (view) {
            binding!!.forgottenPassword -> {
                Utility.hideKeyboard(binding!!.root)
                val email = binding!!.landingEmail.text.trim().toString()

                val bundle = Bundle()
                bundle.putString("EMAIL_PARAM", email)

                presentationController.showFragment(R.id.fragmentContainer, ForgotPasswordFragment(), "ForgotPasswordFragment", bundle)
            }

            binding!!.landingPageConfirm -> attemptLogin(binding!!.landingEmail.text.trim().toString())
            binding!!.signUp -> {
                Utility.hideKeyboard(binding!!.root)
                presentationController.showTelephone(false)
            }

            binding!!.forgottenEmail -> {
                Utility.hideKeyboard(binding!!.root)
                presentationController.showTelephone(true)
            }
        }
    }

    @Subscribe
    fun handleEventInset(insetEvent: InsetEvent?) {
        if(binding!=null && presentationController.insets!=null)
            ViewHelpers.applyPaddingWithInset(presentationController.insets, binding!!.root, 0, 0, 0)
    }

    private fun LandingPageBinding.updateButtonState() {
        HideToastEvent(true)
        landingPageConfirm.isEnabled = landingEmail.length != 0 && landingPassword.length != 0
    }

    private fun attemptLogin(email: String) {
        if (Utility.isValidEmail(email)) {
            Utility.hideKeyboard(binding!!.root)
            ServiceController.registrationPending = false
            EVENT_PROGRESS_VIEW(PROGRESS_WAITING_SHOW)
            val password = Utility.getMD5String(binding!!.landingPassword.text)
            Tasks.pendingTask = null
            Login.perform(email, password, false)
        } else {
            presentationController.showMessage(R.string.error_email, R.string.error_check_and_try_again)
            binding!!.landingPassword.setError(null)
            binding!!.landingEmail.setError("")
        }
    }
}
