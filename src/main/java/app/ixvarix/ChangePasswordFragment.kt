/*
 * Runs a change-password form whose new and confirm fields and submit button stay disabled, with
 * progress bars showing, until a PasswordRegexHolder event delivers the validation rule.
 * onViewCreated wires the listeners, requests the rule through GetPasswordValidationRegex and sets
 * a local rule from resources, and handleEvent may then replace it and unlocks the form.
 * Submitting by button or the keyboard's GO action runs local checks in a fixed order and only
 * then starts ChangePassword behind a waiting indicator. The result comes back as a
 * ChangePasswordResponse, which closes the screen, or a ChangePasswordError, which shows a
 * connection message.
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
import androidx.transition.Transition
import androidx.transition.TransitionSet
import com.ralvirex.premiumapp3.events.EVENT_PROGRESS_VIEW
import com.ralvirex.premiumapp3.events.EVENT_SET_ACTION_BAR_TITLE
import com.ralvirex.premiumapp3.feed.ChangePassword
import com.ralvirex.premiumapp3.feed.GetPasswordValidationRegex
import com.ralvirex.premiumapp3.services.SettingsController
import com.ralvirex.premiumapp3.utils.Utility
import com.caronaapp.rs.R
import app.address.BaseBindingFragment
import app.events.TextWatcherAdapter
import app.model.HideToastEvent
import app.model.InsetEvent
import app.model.PasswordRegexHolder
import app.model.ChangePasswordResponse
import app.model.ShowMapEvent
import app.model.ChangePasswordError
import app.presentation.PreferenceStore
import app.ui.databinding.ChangePasswordBinding
import app.ui.helpers.ViewHelpers
import org.greenrobot.eventbus.Subscribe

class ChangePasswordFragment : BaseBindingFragment<ChangePasswordBinding>(), View.OnClickListener, TextView.OnEditorActionListener {

    /**
     * Stays empty until an event supplies a description, and submitPasswordChange fills it from
     * R.string.password_requirement on first use if it is still empty.
     */
    var requirementMessage: String = ""
    /**
     * Replaced in onViewCreated by the resource rule and again by any pattern from a
     * PasswordRegexHolder event, and read only by submitPasswordChange.
     */
    var passwordRegex: Regex = "".toRegex()

    val textWatcher = object : TextWatcherAdapter() {
        override fun afterTextChanged(s: Editable) {
            // Creates a HideToastEvent on every edit of any of the three fields.
            HideToastEvent(true)
        }
    }

    override val fragmentName: String
        get() = "ChangePasswordFragment"

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = ChangePasswordBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Called directly with null so the current insets are applied once before any InsetEvent
        // arrives.
        handleEventInset(null)

        binding!!.newPassword.setCustomTextWatcher(textWatcher)
        binding!!.confirmPassword.setCustomTextWatcher(textWatcher)
        binding!!.oldPassword.setCustomTextWatcher(textWatcher)
        binding!!.confirmPassword.setCustomEditorAction(this)

        binding!!.changePasswordConfirm.setCardBackgroundColor(SettingsController.createButtonColorStateList())
        binding!!.changePasswordConfirm.setOnClickListener(this)
        // The button starts disabled along with the new and confirm fields, and only handleEvent
        // enables them, so nothing can be submitted before the rule event arrives.
        binding!!.changePasswordConfirm.isSelected = true
        binding!!.changePasswordConfirm.isEnabled = false
        binding!!.newPassword.isEnabled = false
        binding!!.confirmPassword.isEnabled = false
        binding!!.newPasswordProgressBar.visibility = View.VISIBLE
        binding!!.confirmPasswordProgressBar.visibility = View.VISIBLE
        EVENT_SET_ACTION_BAR_TITLE(navigationMode = EVENT_SET_ACTION_BAR_TITLE.NavigationMode.BACK)
        ShowMapEvent(false)

        GetPasswordValidationRegex.perform(null)
        // The resource rule is assigned after the request is made, so it stays in force until an
        // event with a pattern overwrites it.
        val regRuleString = getString(R.string.password_regex_rule)
        passwordRegex = regRuleString.toRegex()
    }

    @Subscribe
    fun handleEvent(getPasswordValidation: PasswordRegexHolder) {
        // A missing description or pattern keeps the current value, but the form below is unlocked
        // even when content is null.
        getPasswordValidation.content?.let {
            it.description?.let { description ->
                requirementMessage = description
            }
            it.pattern?.let { pattern ->
                passwordRegex = pattern.toRegex()
            }
        }
        binding!!.confirmPassword.isEnabled = true
        binding!!.newPassword.isEnabled = true
        binding!!.changePasswordConfirm.isEnabled = true
        binding!!.confirmPasswordProgressBar.visibility = View.GONE
        binding!!.newPasswordProgressBar.visibility = View.GONE
    }

    override fun onClick(v: View?) {
        binding?.let {
            if (v == it.changePasswordConfirm) {
                submitPasswordChange()
            }
        }
    }

    override fun onEditorAction(v: TextView, actionId: Int, event: KeyEvent?): Boolean {
        if (actionId == EditorInfo.IME_ACTION_GO) {
            // GO submits only once the form is unlocked, and returning false in every other case
            // leaves the action to the default handling.
            if (binding!!.changePasswordConfirm.isEnabled) {
                submitPasswordChange()
                return true
            }
        }
        return false
    }

    fun submitPasswordChange() {
        Utility.hideKeyboard(binding!!.root)

        val newPassword = binding!!.newPassword.text
        val confirmPassword = binding!!.confirmPassword.text
        val oldPassword = binding!!.oldPassword.text

        // Checks run in this order and stop at the first failure: fields differ, new equals old,
        // rule fails, old password does not match the stored hash, and only then a request.
        if (newPassword != confirmPassword) {
            presentationController.showMessage(
                R.string.error_password_dont_match,
                R.string.error_check_and_try_again
            )
            binding!!.newPassword.error = ""
            binding!!.confirmPassword.error = ""
        } else if (newPassword == oldPassword) {
            presentationController.showMessage(
                R.string.error_password_same,
                R.string.error_check_and_try_again
            )
            binding!!.newPassword.error = ""
        } else if (!passwordRegex.containsMatchIn(newPassword)) {
            if (requirementMessage.isEmpty()) {
                requirementMessage = getString(R.string.password_requirement)
            }
            presentationController.showTitledMessage(
                getString(R.string.error_password_invalid),
                requirementMessage
            )
            binding!!.newPassword.error = ""
        } else if (PreferenceStore.autoLoginPassword != Utility.getMD5String(oldPassword)) {
            EVENT_PROGRESS_VIEW(EVENT_PROGRESS_VIEW.Status.PROGRESS_WAITING_SHOW)
            // the old password does not match the stored one: show the waiting state briefly, then report it
            binding!!.root.postDelayed({
                EVENT_PROGRESS_VIEW(EVENT_PROGRESS_VIEW.Status.PROGRESS_WAITING_DISMISS)
                presentationController.showMessage(
                    R.string.invalid_password,
                    R.string.invalid_password_message
                )
                // This runs a second later and uses binding!!, so it depends on the view still
                // existing at that time.
                binding!!.oldPassword.error = ""
            }, 1000)
        } else {
            EVENT_PROGRESS_VIEW(EVENT_PROGRESS_VIEW.Status.PROGRESS_WAITING_SHOW)
            // Passes both the hash and the plain text of the new password, and the waiting
            // indicator stays up until one of the two handlers below dismisses it.
            ChangePassword.perform(Utility.getMD5String(newPassword), newPassword)
        }
    }

    @Subscribe
    fun handleChangePasswordResponse(changePasswordResponse: ChangePasswordResponse) {
        EVENT_PROGRESS_VIEW(EVENT_PROGRESS_VIEW.Status.PROGRESS_WAITING_DISMISS)
        // Leaves the screen on any ChangePasswordResponse without reading its contents.
        presentationController.popBackStack()
    }

    @Subscribe
    fun handleChangePasswordError(error: ChangePasswordError) {
        EVENT_PROGRESS_VIEW(EVENT_PROGRESS_VIEW.Status.PROGRESS_WAITING_DISMISS)
        // Every ChangePasswordError gets the same connection message, and the form stays filled so
        // the user can submit again.
        presentationController.showMessage(
            R.string.error_connection,
            R.string.error_check_and_try_again
        )
    }

    @Subscribe
    fun handleEventInset(event: InsetEvent?) {
        // Does nothing when the view is not yet bound or no insets are known, and pads the root
        // only at the top.
        if (binding != null && presentationController.insets != null) {
            val insets = presentationController.insets
            ViewHelpers.applyPaddingWithInset(insets, binding!!.root, 0, 0, 0)
        }
    }

    override fun navigateBack() {
        super.navigateBack()
        // Uses requireView, so this expects the fragment to still have its view when it navigates
        // back.
        Utility.hideKeyboard(requireView())
    }

    override fun setupTransitions() {
        var set = TransitionSet()
        var slideUp: Transition
        // first we slide pretty much everything up.
        slideUp = Slide(Gravity.TOP)
        slideUp.addTarget(R.id.passwordTitle)
        slideUp.addTarget(R.id.passwordRequirements)
        slideUp.addTarget(R.id.newPassword)
        slideUp.addTarget(R.id.oldPassword)
        slideUp.addTarget(R.id.newPasswordProgressBar)
        slideUp.addTarget(R.id.confirmPassword)
        slideUp.duration = 350
        // Both entry slides wait 350 ms and then run for 350 ms, so the form fields come in from
        // the top while the button and its progress bar come in from the bottom at the same
        // moment.
        slideUp.startDelay = 350
        slideUp.interpolator = DecelerateInterpolator()
        set.addTransition(slideUp)
        // next we slide up the button for acceptance.
        slideUp = Slide(Gravity.BOTTOM)
        slideUp.addTarget(R.id.changePasswordConfirm)
        slideUp.addTarget(R.id.confirmPasswordProgressBar)
        slideUp.duration = 350
        slideUp.startDelay = 350
        slideUp.interpolator = DecelerateInterpolator()
        set.addTransition(slideUp)
        // The same set serves entry and re-entry, and a new set is then built for leaving.
        enterTransition = set
        reenterTransition = set
        set = TransitionSet()
        // next we slide up the whole screen.
        var slideDown: Slide = Slide(Gravity.TOP)
        slideDown.addTarget(R.id.passwordTitle)
        slideDown.addTarget(R.id.passwordRequirements)
        slideDown.addTarget(R.id.newPassword)
        slideDown.addTarget(R.id.oldPassword)
        slideDown.addTarget(R.id.confirmPassword)
        slideDown.duration = 350
        // The exit slides have no start delay and accelerate, unlike the decelerating entry
        // slides, and neither progress bar is targeted when leaving.
        slideDown.interpolator = AccelerateInterpolator()
        // next we slide the button down.
        slideDown = ViewHelpers.addTransitionAndNewSlide(set, slideDown, Gravity.BOTTOM, R.id.changePasswordConfirm)
        slideDown.duration = 350
        slideDown.interpolator = AccelerateInterpolator()
        set.addTransition(slideDown)
        exitTransition = set
        // Exit and return share the same set.
        returnTransition = set
    }
}
