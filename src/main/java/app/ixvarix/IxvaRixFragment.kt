/*
 * A screen for changing the profile telephone number. The user picks a country from a spinner,
 * types a number and the account password, then confirms. submitTelephone checks the format,
 * checks that the number differs from the profile's, and compares the password's MD5 with the
 * stored value. It then does one of three things: asks ProfileController to validate the number,
 * saves directly, or opens the validation-code screen. Results come back as EventBus events
 * handled by the @Subscribe methods. The fragment arguments carry the telephone and country id
 * between these steps, and a validationToken in them triggers an immediate save when the view is
 * created.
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
import android.view.animation.Animation
import android.view.animation.CycleInterpolator
import android.view.animation.DecelerateInterpolator
import android.view.animation.TranslateAnimation
import android.view.inputmethod.EditorInfo
import android.widget.AdapterView
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.Spinner
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.transition.Slide
import androidx.transition.TransitionSet

import com.ralvirex.premiumapp3.events.EVENT_PROGRESS_VIEW
import com.ralvirex.premiumapp3.events.EVENT_SET_ACTION_BAR_TITLE
import com.ralvirex.premiumapp3.services.ProfileController
import com.ralvirex.premiumapp3.services.SettingsController
import com.ralvirex.premiumapp3.ui.controls.CardViewEditText
import com.ralvirex.premiumapp3.utils.Utility
import com.caronaapp.rs.R
import com.google.android.material.card.MaterialCardView
import com.mikepenz.iconics.view.IconicsTextView

import app.address.BaseBindingFragment
import app.ui.bookingadapters.CountryAdapter
import app.events.TextWatcherAdapter
import app.ui.databinding.FragmentIxvaRixBinding
import app.model.HideToastEvent
import app.model.InsetEvent
import app.model.TelephoneValidation
import app.model.SaveProfileError
import app.model.SaveProfileResponse
import app.model.ShowMapEvent
import app.ui.helpers.ViewHelpers
import app.presentation.PreferenceStore

import org.greenrobot.eventbus.Subscribe

class IxvaRixFragment : BaseBindingFragment<FragmentIxvaRixBinding>(), View.OnClickListener,
    View.OnFocusChangeListener, TextView.OnEditorActionListener, AdapterView.OnItemSelectedListener {
    /**
     * This watcher is shared by the telephone field and the password field. Any edit to either one
     * clears the red error colour, recomputes the card stroke, and enables confirm only when the
     * telephone is non-empty and the password has at least 2 characters.
     */
    private val telephoneTextWatcher: TextWatcherAdapter = object : TextWatcherAdapter() {
        override fun afterTextChanged(s: Editable) {
            HideToastEvent(true)
            binding!!.telephone.setTextColor(defaultTextColor)
            updateStrokeColor(binding!!.telephone.hasFocus())
            binding!!.ixvaRixConfirm.isEnabled = binding!!.telephone.length() != 0 &&
                    binding!!.telephonePassword.length > 1
        }
    }
    /**
     * Captured in onViewCreated before the watcher is attached, so the watcher can restore the
     * normal text colour after an error.
     */
    private var defaultTextColor = 0
    /**
     * updateStrokeColor treats the field as in error exactly when its current text colour equals
     * this value.
     */
    private var errorTextColor = 0
    /**
     * Built in onViewCreated and null before then, so error paths must not run before the view is
     * set up.
     */
    private var shakeAnimation: TranslateAnimation? = null

    //region View & event handling

    override val fragmentName: String get() {
        return "IxvaRixFragment"
    }

    /**
     * Maps the selected country's code through SettingsController.countryAreaIds. The !! throws if
     * the spinner has no selection, and the result is nullable.
     */
    private val countryId: String?
        get() {
            return SettingsController.countryAreaIds[getSelectedCountry(binding!!.country)!!.code]
        }

    private fun getSelectedCountry(view: AdapterView<*>): CountryAdapter.CountryItem? {
        return view.selectedItem as CountryAdapter.CountryItem?
    }

    /**
     * Joins the selected country's name (the text onItemSelected shows as the dial code) with the
     * trimmed input after stripping leading zeros. For example, with a name of "+44" and input "
     * 07700 ", the result is "+447700". Only leading zeros go; inner spaces stay.
     */
    private val telephoneNumber: String
        get() {
            return getSelectedCountry(binding!!.country)!!.name +
                    Regex("^0+").replace(binding!!.telephone.text.trim(), "")
        }

    /**
     * When focused, the stroke uses the secondary colour, or red if the text is in the error
     * colour. When unfocused, it uses 0 (fully transparent), unless the text is still red.
     */
    private fun updateStrokeColor(hasFocus: Boolean) {
        if (hasFocus) {
            binding!!.ixvaRix.setStrokeColor(if (binding!!.telephone.currentTextColor != errorTextColor) SettingsController.secondaryColour else errorTextColor)
        } else {
            binding!!.ixvaRix.setStrokeColor(if (binding!!.telephone.currentTextColor != errorTextColor) 0 else errorTextColor)
        }
    }

    /**
     * Also called directly with null from onViewCreated to apply the initial padding. The null
     * check covers events that arrive while no view is bound.
     */
    @Subscribe
    fun handleEventInset(event: InsetEvent?) {
        if (binding != null && presentationController!!.insets != null) {
            ViewHelpers.applyPaddingWithInset(presentationController!!.insets!!, binding!!.root, 0, 0, 0)
        }
    }

    /**
     * Dismisses the progress view and shows a connection error, leaving the user on this screen to
     * retry.
     */
    @Subscribe
    fun handleSaveProfileError(event: SaveProfileError?) {
        EVENT_PROGRESS_VIEW(EVENT_PROGRESS_VIEW.Status.PROGRESS_WAITING_DISMISS)
        presentationController!!.showMessage(R.string.error_connection, R.string.error_check_and_try_again)
    }

    /**
     * A successful save closes the progress view and pops this screen off the back stack.
     */
    @Subscribe
    fun handleSaveProfileResponse(event: SaveProfileResponse?) {
        EVENT_PROGRESS_VIEW(EVENT_PROGRESS_VIEW.Status.PROGRESS_WAITING_DISMISS)
        presentationController!!.popBackStack()
    }

    /**
     * A false content lets the change go ahead, a true content shows the error_telephone_unique
     * message, and a null result is reported as a connection error.
     */
    @Subscribe
    fun handleValidateTelephone(validateTelephone: TelephoneValidation) {
        val result = validateTelephone.result
        if (result != null && !result.content) {
            val telephoneValidationMethod = SettingsController.getTelephoneValidationMethod()
            val telephone = telephoneNumber
            val countryId = this.countryId
            // The telephone and country id are stored in the fragment arguments. The
            // validation-code screen receives them, and submitTelephone compares against the
            // stored telephone to skip validating the same number twice.
            val arguments = argumentsOrCreate
            arguments.putString("telephone", telephone)
            arguments.putString("PARAM_COUNTRY_ID", countryId)
            if (telephoneValidationMethod.isNone || telephoneValidationMethod.isEmail) {
                EVENT_PROGRESS_VIEW(EVENT_PROGRESS_VIEW.Status.PROGRESS_WAITING_SHOW)
                ProfileController.saveProfileDefaults(telephone = telephone, countryId = countryId)
            } else {
                // Puts an explicit null codeTimeout, replacing any value from an earlier pass,
                // before the arguments go to the validation-code screen.
                arguments.putSerializable("codeTimeout", null)
                presentationController!!.showChangeValidationCode(arguments)
            }
        } else if (result != null) {
            presentationController!!.showMessage(R.string.error_telephone_unique, R.string.error_check_and_try_again)
            val errorColor = ContextCompat.getColor(requireContext(), R.color.red)
            binding!!.telephone.setTextColor(errorColor)
            binding!!.ixvaRix.strokeColor = errorColor
            binding!!.ixvaRix.startAnimation(shakeAnimation)
        } else {
            presentationController!!.showMessage(R.string.error_connection, R.string.error_check_and_try_again)
        }
    }

    //region UI event handling
    override fun onClick(v: View) {
        // Clicks can arrive after the view is gone, so nothing happens without a binding.
        if (binding != null) {
            if (v === binding!!.countryCaret) {
                // The caret icon just opens the spinner's dropdown.
                binding!!.country.performClick()
            } else if (v === binding!!.ixvaRixConfirm) {
                submitTelephone()
            }
        }
    }

    /**
     * Builds the binding by hand from the change_telephone layout. Each missing view throws a
     * NullPointerException naming its resource, and a root that is not a RelativeLayout fails the
     * cast.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.change_telephone, container, false)
        val ixvaRix = view.findViewById<MaterialCardView>(R.id.ixvaRix)
                ?: throw missingView(view, R.id.ixvaRix)
        val ixvaRixConfirm = view.findViewById<MaterialCardView>(R.id.ixvaRixConfirm)
                ?: throw missingView(view, R.id.ixvaRixConfirm)
        val country = view.findViewById<Spinner>(R.id.country)
                ?: throw missingView(view, R.id.country)
        val countryCaret = view.findViewById<IconicsTextView>(R.id.countryCaret)
                ?: throw missingView(view, R.id.countryCaret)
        val intDialCode = view.findViewById<TextView>(R.id.intDialCode)
                ?: throw missingView(view, R.id.intDialCode)
        val telephone = view.findViewById<EditText>(R.id.telephone)
                ?: throw missingView(view, R.id.telephone)
        val telephonePassword = view.findViewById<CardViewEditText>(R.id.telephonePassword)
                ?: throw missingView(view, R.id.telephonePassword)
        val telephoneTitle = view.findViewById<TextView>(R.id.telephoneTitle)
                ?: throw missingView(view, R.id.telephoneTitle)
        binding = FragmentIxvaRixBinding(view as RelativeLayout, ixvaRix,
                ixvaRixConfirm, country, countryCaret,
                intDialCode, telephone, telephonePassword,
                telephoneTitle)
        return binding!!.root
    }

    private fun missingView(view: View, id: Int): NullPointerException {
        return NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))
    }

    /**
     * Attached to the password field as its customEditorAction. The IME Go action submits only
     * under the same enabled rule as the button, and returns true to consume the action.
     */
    override fun onEditorAction(v: TextView, actionId: Int, event: KeyEvent?): Boolean {
        if (actionId == EditorInfo.IME_ACTION_GO && binding!!.ixvaRixConfirm.isEnabled) {
            submitTelephone()
            return true
        }
        return false
    }

    /**
     * Registered only on the telephone field.
     */
    override fun onFocusChange(v: View, hasFocus: Boolean) {
        updateStrokeColor(hasFocus)
    }

    override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
        // Keeps the dial-code label in step with the spinner. The !! assumes a selection exists.
        binding!!.intDialCode.text = getSelectedCountry(parent)!!.name
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {}

    //endregion
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        //region Margins / padding
        handleEventInset(null)
        //endregion

        //region Telephone
        defaultTextColor = binding!!.telephone.textColors.defaultColor
        // The error colour must be read before any watcher or validation handler compares text
        // colours against it.
        errorTextColor = ContextCompat.getColor(requireContext(), R.color.red)
        binding!!.telephone.onFocusChangeListener = this
        binding!!.telephone.addTextChangedListener(telephoneTextWatcher)
        binding!!.telephonePassword.customTextWatcher = telephoneTextWatcher
        binding!!.telephonePassword.customEditorAction = this
        val countryAdapter = CountryAdapter(requireContext(), true)
        binding!!.country.adapter = countryAdapter
        // The selection is set before the listener is attached at 220, so the next line fills the
        // dial-code label directly.
        binding!!.country.setSelection(countryAdapter.findDefaultPosition())
        binding!!.intDialCode.text = getSelectedCountry(binding!!.country)?.name
        binding!!.country.onItemSelectedListener = this
        binding!!.countryCaret.setOnClickListener(this)
        // A horizontal shift from -6 to +6 px over 500 ms. CycleInterpolator(3) makes it swing
        // back and forth three times, giving the error shake.
        shakeAnimation = TranslateAnimation(Animation.ABSOLUTE, -6f,
                Animation.ABSOLUTE, 6f, Animation.ABSOLUTE, 0f, Animation.ABSOLUTE,
                0f)
        shakeAnimation!!.setDuration(500)
        shakeAnimation!!.setInterpolator(CycleInterpolator(3f))

        //endregion

        //region Confirm button
        binding!!.ixvaRixConfirm.setCardBackgroundColor(SettingsController.createButtonColorStateList())
        binding!!.ixvaRixConfirm.setOnClickListener(this)
        // Confirm starts selected but disabled; only the text watcher enables it once the input
        // rules are met.
        binding!!.ixvaRixConfirm.setSelected(true)
        binding!!.ixvaRixConfirm.setEnabled(false)
        //endregion
        if (argumentsOrCreate.containsKey("validationToken")) {
            EVENT_PROGRESS_VIEW(EVENT_PROGRESS_VIEW.Status.PROGRESS_WAITING_SHOW)
            ProfileController.saveProfileDefaults(telephone = argumentsOrCreate.getString("telephone"),
                    countryId = argumentsOrCreate.getString("PARAM_COUNTRY_ID"),
                    validationToken = argumentsOrCreate.getString("validationToken"))
        }
        EVENT_SET_ACTION_BAR_TITLE(navigationMode = EVENT_SET_ACTION_BAR_TITLE.NavigationMode.BACK)
        // Creates a ShowMapEvent with false as this screen opens.
        ShowMapEvent(false)
    }

    override fun navigateBack() {
        super.navigateBack()
        // Hides the soft keyboard after the base class handles the back navigation.
        Utility.hideKeyboard(binding!!.root)
    }

    override fun setupTransitions() {
        // On entry, the title, number card and password field slide in from the top while the
        // confirm card slides in from the bottom. Both start after 350 ms, last 350 ms and
        // decelerate.
        enterTransition = TransitionSet().also { transitionSet ->
            transitionSet.addTransition(Slide(Gravity.TOP).also { slide ->
                slide.addTarget(R.id.telephoneTitle)
                slide.addTarget(R.id.ixvaRix)
                slide.addTarget(R.id.telephonePassword)
                slide.setStartDelay(350)
                slide.setDuration(350)
                slide.setInterpolator(DecelerateInterpolator())
            })
            transitionSet.addTransition(Slide(Gravity.BOTTOM).addTarget(R.id.ixvaRixConfirm).also { slide ->
                slide.setStartDelay(350)
                slide.setDuration(350)
                slide.setInterpolator(DecelerateInterpolator())
            })
        }
        // Returning to this screen reuses the same entry animation.
        reenterTransition = enterTransition
        // On exit, the same views slide out with no delay, accelerating, and popping off the stack
        // reuses these sets.
        exitTransition = TransitionSet().also { transitionSet ->
            transitionSet.addTransition(Slide(Gravity.TOP).also { slide ->
                slide.addTarget(R.id.telephoneTitle)
                slide.addTarget(R.id.ixvaRix)
                slide.addTarget(R.id.telephonePassword)
                slide.setDuration(350)
                slide.setInterpolator(AccelerateInterpolator())
            })
            transitionSet.addTransition(Slide(Gravity.BOTTOM).addTarget(R.id.ixvaRixConfirm).also { slide ->
                slide.setDuration(350)
                slide.setInterpolator(AccelerateInterpolator())
            })
        }
        returnTransition = exitTransition
    }

    /**
     * The checks run in order: number format, difference from the profile telephone, then the
     * password. Only after all three pass is the number validated, saved, or sent to the
     * validation-code screen.
     */
    private fun submitTelephone() {
        val status = EVENT_PROGRESS_VIEW.Status.PROGRESS_WAITING_SHOW
        Utility.hideKeyboard(binding!!.root)

        //--- Is the telephone number valid?
        if (Utility.isValidTelephone(binding!!.telephone.text.trim())) {
            val telephoneNumber = this.telephoneNumber
            val countryId = this.countryId

            //--- Is the telephone number the same as the current?
            if (telephoneNumber != ProfileController.telephone) {

                //--- Check entered password matches the stored password.
                if (PreferenceStore.autoLoginPassword == Utility.getMD5String(binding!!.telephonePassword.text)) {

                    //--- Fetch the currently validated telephone number.
                    val arguments = argumentsOrCreate
                    // Holds the number already checked by an earlier handleValidateTelephone, or
                    // null on the first attempt.
                    val currentTelephoneNumber = if (arguments.containsKey("telephone")
                    ) arguments.getString("telephone")
                    else null
                    val telephoneValidationMethod = SettingsController.getTelephoneValidationMethod()

                    //--- If the new telephone number is different to the current
                    //--- validated telephone number then run validation.
                    if (telephoneNumber != currentTelephoneNumber) {
                        // The outcome arrives later as a TelephoneValidation event in
                        // handleValidateTelephone.
                        ProfileController.validateTelephone(telephoneNumber)
                    } else if (telephoneValidationMethod.isNone || telephoneValidationMethod.isEmail) {
                        EVENT_PROGRESS_VIEW(status)
                        ProfileController.saveProfileDefaults(telephone = telephoneNumber, countryId = countryId)
                    } else {
                        // A number that was already checked, under a code-based validation method,
                        // goes straight to code entry with the stored arguments.
                        presentationController!!.showChangeValidationCode(arguments)
                    }
                } else {
                    // On a wrong password, the progress view shows for 1000 ms before the error
                    // appears and the password field is flagged with an empty error.
                    EVENT_PROGRESS_VIEW(status)
                    binding!!.root.postDelayed(Runnable {
                        EVENT_PROGRESS_VIEW(EVENT_PROGRESS_VIEW.Status.PROGRESS_WAITING_DISMISS)
                        presentationController!!.showMessage(R.string.invalid_password, R.string.invalid_password_message)
                        binding!!.telephonePassword.setError("")
                    }, 1000)
                }
            } else {
                // Entering the profile's current number is rejected with the same red text, stroke
                // and shake as a bad number.
                presentationController!!.showMessage(R.string.error_telephone_current, R.string.error_check_and_try_again)
                val errorColor = ContextCompat.getColor(requireContext(), R.color.red)
                binding!!.telephone.setTextColor(errorColor)
                binding!!.ixvaRix.strokeColor = errorColor
                binding!!.ixvaRix.startAnimation(shakeAnimation)
            }
        } else {
            // A number that fails Utility.isValidTelephone is rejected before the password is
            // checked.
            presentationController!!.showMessage(R.string.error_telephone, R.string.error_check_and_try_again)
            val errorColor = ContextCompat.getColor(requireContext(), R.color.red)
            binding!!.telephone.setTextColor(errorColor)
            binding!!.ixvaRix.strokeColor = errorColor
            binding!!.ixvaRix.startAnimation(shakeAnimation)
        }
    }
}
