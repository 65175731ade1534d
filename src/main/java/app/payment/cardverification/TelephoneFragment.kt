/*
 * Collects a telephone number with a country dial code and picks the next screen of a flow that
 * also has a forgotEmail mode. onCreateView builds the binding by hand, and onViewCreated then
 * wires the field, spinner and confirm button to this class's listeners. Typing enables the
 * confirm button and clears the error colouring; the button or the keyboard's Go key calls
 * submitTelephone. A changed number is passed to ValidateTelephone.perform, and a
 * TelephoneValidation event handled in handleValidateTelephone routes to the validation-code or
 * name screen, or shows an error. Error state is kept only as the field's red text colour, which
 * updateStrokeColor reads back to choose the border.
 */
package app.payment.cardverification

import android.os.Bundle
import android.text.Editable
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.CycleInterpolator
import android.view.animation.TranslateAnimation
import android.view.inputmethod.EditorInfo
import android.widget.AdapterView
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import android.widget.RelativeLayout
import androidx.core.content.ContextCompat
import com.ralvirex.premiumapp3.events.EVENT_SET_ACTION_BAR_TITLE
import com.ralvirex.premiumapp3.feed.ValidateTelephone
import com.ralvirex.premiumapp3.services.SettingsController
import com.ralvirex.premiumapp3.utils.Utility
import com.caronaapp.rs.R
import com.google.android.material.card.MaterialCardView
import com.mikepenz.iconics.view.IconicsTextView
import org.greenrobot.eventbus.Subscribe
import app.address.BaseBindingFragment
import app.events.TextWatcherAdapter
import app.model.HideToastEvent
import app.model.InsetEvent
import app.model.TelephoneValidation
import app.model.ShowMapEvent
import app.ui.bookingadapters.CountryAdapter
import app.ui.databinding.TelephoneBinding
import app.ui.helpers.ViewHelpers
import java.util.Objects

class TelephoneFragment : BaseBindingFragment<TelephoneBinding>(),
    View.OnClickListener,
    View.OnFocusChangeListener,
    TextView.OnEditorActionListener,
    AdapterView.OnItemSelectedListener
{
    // Captured in onViewCreated from the field's initial colours, before any error colouring, so
    // the text watcher can restore it.
    var defaultTextColor: Int = 0
    // Resolved from R.color.red in onViewCreated; comparing the field's text colour with it is how
    // updateStrokeColor detects an error state.
    var errorColor: Int = 0
    // Built once in onViewCreated and replayed on the container whenever a number is rejected.
    var shakeAnimation: TranslateAnimation? = null

    // Runs on every edit, so any error colouring lasts only until the user next changes the text.
    val telephoneWatcher: TextWatcherAdapter = object  : TextWatcherAdapter() {
        override fun afterTextChanged(s: Editable) {

            // Throws at once if presentationController is null rather than failing later in
            // another handler.
            Objects.requireNonNull(presentationController)

            HideToastEvent(true)

            binding!!.telephone.setTextColor(defaultTextColor)

            // Resetting the text colour first means this call sees no error and picks the normal
            // focus colour.
            updateStrokeColor(binding!!.telephone.hasFocus())

            // Keeps the confirm button disabled while the field is empty, which onEditorAction
            // also relies on.
            binding!!.telephoneConfirm.isEnabled = s.length > 0
        }
    }

    // Casts the spinner's selection to a CountryAdapter item; the result is null when nothing is
    // selected.
    fun getSelectedCountry(view: AdapterView<*>): CountryAdapter.CountryItem? {
        return view.selectedItem as CountryAdapter.CountryItem?
    }

    /**
     * The selected country's dial code followed by the entered number without its leading zeros.
     */
    val telephoneWithCode : String
        get() {
            val country = getSelectedCountry(binding!!.country)!!

            // For example, a name of "+44" and a field holding " 07700900123 " give
            // "+447700900123": trim drops the spaces, then the regex strips the single leading
            // zero.
            return country.name + Regex("^0+").replace(binding!!.telephone.text.trim(), "")
        }

    /**
     * Updates the stroke colour based on whether the telephone EditText view is focused or not.
     */
    fun updateStrokeColor(hasFocus: Boolean) {

        // Focused without an error gives the secondary colour, and unfocused without an error
        // gives 0, a fully transparent border. In either focus state a red text colour keeps the
        // border red.
        if (hasFocus) {
            val strokeColor = if (binding!!.telephone.currentTextColor != errorColor) {
                SettingsController.secondaryColour
            } else {
                errorColor
            }

            binding!!.telephoneCountryContainer.setStrokeColor(strokeColor)
        } else {
            val strokeColor = if (binding!!.telephone.currentTextColor != errorColor) {
                0
            } else {
                errorColor
            }
            binding!!.telephoneCountryContainer.setStrokeColor(strokeColor)

        }
    }

    @Subscribe
    fun handleEventInset(event: InsetEvent?) {

        // Called with null from onViewCreated as well, so the padding is applied even before any
        // inset event arrives.
        if (binding != null && presentationController.insets != null) {
            ViewHelpers.applyPaddingWithInset(presentationController.insets, binding!!.root, 0, 0, 0)
        }
    }

    @Subscribe
    fun handleValidateTelephone(validateTelephone: TelephoneValidation) {

        // Answers are written into the fragment's arguments bundle, which submitTelephone later
        // reads back as "telephone".
        val bundle = argumentsOrCreate

        val forgotEmail = argumentsOrCreate.getBoolean("forgotEmail", false)

        // The result's content tells whether the telephone is already registered
        val result = validateTelephone.result
        // A null result counts as neither existing nor free, so it falls through to the
        // connection-error branch.
        val telephoneExists = result != null && result.content

        val telephoneFree = result != null && !result.content

        // In forgotEmail mode the number must already be registered to continue. In the normal
        // flow it must be free: content true with forgotEmail false reports the number as taken.
        if (telephoneExists && forgotEmail) {

            bundle.putString("telephone", telephoneWithCode)

            // Stores null under "codeTimeout" before the validation-code screen opens.
            bundle.putSerializable("codeTimeout", null)
            presentationController.showValidationCode(bundle)

        } else if (telephoneFree && forgotEmail) {
            presentationController.showMessage(R.string.error_telephone_unlinked, R.string.error_check_and_try_again)
            val red = ContextCompat.getColor(this.requireContext(), R.color.red)

            binding!!.telephone.setTextColor(red)

            binding!!.telephoneCountryContainer.setStrokeColor(red)
            binding!!.telephoneCountryContainer.startAnimation(shakeAnimation)

        } else if (telephoneExists) {

            presentationController.showMessage(R.string.error_telephone_unique, R.string.error_check_and_try_again)
            val red = ContextCompat.getColor(requireContext(), R.color.red)

            binding!!.telephone.setTextColor(red)

            binding!!.telephoneCountryContainer.setStrokeColor(red)

            binding!!.telephoneCountryContainer.startAnimation(shakeAnimation)

        } else if (telephoneFree) {
            val validationMethod = SettingsController.getTelephoneValidationMethod()
            bundle.putString("telephone", telephoneWithCode)
            // With no validation or email validation, no SMS code step is needed, so the name
            // screen comes next.
            if (validationMethod.isNone || validationMethod.isEmail) {
                presentationController.showNameFragment(bundle)
            } else {
                bundle.putSerializable("codeTimeout", null)
                presentationController.showValidationCode(bundle)
            }
        } else {
            presentationController.showMessage(R.string.error_connection, R.string.error_check_and_try_again)
        }
    }

    override fun onClick(view: View) {

        if (binding == null) return

        // The caret is only a visual cue, so its click is forwarded to the spinner to open its
        // dropdown.
        if (view === binding!!.countryCaret) {
            binding!!.country.performClick()
        } else {
            if (view === binding!!.telephoneConfirm) {
                submitTelephone()
            }
        }
    }

    /**
     * Inflates the layout and creates the view binding for this fragment.
     * @return The created view.
     */
    override fun onCreateView(inflater: LayoutInflater, group: ViewGroup?, bundle: Bundle?): View {

        val view = inflater.inflate(R.layout.telephone, group, false)
        // id always holds the last looked-up view ID, so the exception below names the first view
        // that was missing.
        var id = R.id.country

        val spinner = view.findViewById<Spinner>(id)

        if (spinner != null) {
            id = R.id.countryCaret
            val countryCaret = view.findViewById<IconicsTextView>(id)

            if (countryCaret != null) {
                id = R.id.intDialCode
                val intDialCode = view.findViewById<TextView>(id)

                if (intDialCode != null) {
                    id = R.id.telephone
                    val telephone = view.findViewById<EditText>(id)

                    if (telephone != null) {
                        id = R.id.telephoneConfirm
                        val telephoneConfirm = view.findViewById<MaterialCardView>(id)
                        if (telephoneConfirm != null) {
                            id = R.id.telephoneCountryContainer
                            val telephoneCountryContainer = view.findViewById<MaterialCardView>(id)
                            if (telephoneCountryContainer != null) {
                                id = R.id.telephoneDescription
                                val telephoneDescription = view.findViewById<TextView>(id)
                                if (telephoneDescription != null) {
                                    id = R.id.telephoneTitle
                                    val telephoneTitle = view.findViewById<TextView>(id)
                                    if (telephoneTitle != null) {
                                        // The root is cast to RelativeLayout; any other root type
                                        // in the layout throws ClassCastException here.
                                        binding = TelephoneBinding(
                                            view as RelativeLayout,
                                            spinner,
                                            countryCaret,
                                            intDialCode,
                                            telephone,
                                            telephoneConfirm,
                                            telephoneCountryContainer,
                                            telephoneDescription,
                                            telephoneTitle
                                        )
                                        return binding!!.root
                                    }
                                }
                            }
                        }
                    }
                }

            }
        }
        val resourceName = view.getResources().getResourceName(id)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    override fun onEditorAction(v: TextView, actionId: Int, event: KeyEvent?): Boolean {

        // The keyboard's Go key submits only while the confirm button is enabled, so an empty
        // field is never submitted from the keyboard.
        val canSubmit = actionId == EditorInfo.IME_ACTION_GO && binding!!.telephoneConfirm.isEnabled

        // Returning true consumes the Go action; returning false leaves the event to the default
        // editor handling.
        return if (canSubmit) {
            submitTelephone()
            true
        } else {
            false
        }
    }

    override fun onFocusChange(v: View, hasFocus: Boolean) {
        updateStrokeColor(hasFocus)
    }

    override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
        // The country item's name is what is shown as the dial code, matching the prefix used by
        // telephoneWithCode.
        binding!!.intDialCode.text = getSelectedCountry(parent)!!.name
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        super.onViewCreated(view, savedInstanceState)

        handleEventInset(null)

        val forgotEmail = argumentsOrCreate.getBoolean("forgotEmail", false)
        if (forgotEmail) {
            binding!!.telephoneDescription.setText(R.string.forgot_email_telephone_screen_description)
        }

        // Must run before any error colouring so that the default colour, not red, is stored.
        defaultTextColor = binding!!.telephone.textColors.defaultColor

        errorColor =  ContextCompat.getColor(requireContext(), R.color.red)

        binding!!.telephone.onFocusChangeListener = this
        binding!!.telephone.addTextChangedListener(telephoneWatcher)
        binding!!.telephone.setOnEditorActionListener(this)

        val countryAdapter = CountryAdapter(requireContext(), true)

        binding!!.country.setAdapter(countryAdapter)

        // The dial code is set directly on the next line because the selection listener is
        // attached only afterwards.
        binding!!.country.setSelection(countryAdapter.findDefaultPosition())

        binding!!.intDialCode.text = getSelectedCountry(binding!!.country)?.name

        binding!!.country.onItemSelectedListener = this
        binding!!.countryCaret.setOnClickListener(this)

        // Moves horizontally between -6 and 6 pixels with no vertical movement;
        // CycleInterpolator(3) repeats the swing three times within the 500 ms.
        shakeAnimation = TranslateAnimation(Animation.ABSOLUTE, -6.0f, Animation.ABSOLUTE, 6.0f, Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, 0.0f)
        shakeAnimation!!.duration = 500

        shakeAnimation!!.interpolator = CycleInterpolator(3.0f)
        binding!!.telephoneConfirm.setCardBackgroundColor(SettingsController.createButtonColorStateList())

        binding!!.telephoneConfirm.setOnClickListener(this)

        // Disabled until the text watcher sees at least one character.
        binding!!.telephoneConfirm.isSelected = true

        binding!!.telephoneConfirm.isEnabled = false

        EVENT_SET_ACTION_BAR_TITLE(navigationMode = EVENT_SET_ACTION_BAR_TITLE.NavigationMode.BACK)
        ShowMapEvent(false)
    }

    override fun navigateBack() {
        super.navigateBack()
        // Hides the keyboard once the base navigation has run, using the still-bound root view.
        Utility.hideKeyboard(binding!!.root)
    }

    override fun onNothingSelected(view: AdapterView<*>?) {

    }

    /**
     * Sets up the transition targets for this fragment.
     */
    override fun setupTransitions() {
        // These four views are the ones passed as transition targets, matching the title,
        // description, input container and confirm button.
        Utility.setupTransitions(this, R.id.telephoneTitle, R.id.telephoneDescription, R.id.telephoneCountryContainer, R.id.telephoneConfirm)
    }

    /**
     * Triggers submitting a new telephone after validating.
     */
    fun submitTelephone() {

        // An invalid number is rejected locally with the same red text, red border and shake used
        // for server-side errors.
        if (Utility.isValidTelephone(binding!!.telephone.text.trim())) {
            Utility.hideKeyboard(binding!!.root)
            val validationMethod = SettingsController.getTelephoneValidationMethod()
            val args = argumentsOrCreate

            // Holds the number from an earlier successful check, written by
            // handleValidateTelephone, or null on the first submit.
            val previousTelephone = if (args.containsKey("telephone")) {
                args.getString("telephone")
            } else {
                null
            }

            // The area ID is looked up by the selected country's code and is stored even when no
            // new validation request is made.
            args.putString("countryID", SettingsController.countryAreaIds.get(getSelectedCountry(binding!!.country)!!.code))
            val telephone = telephoneWithCode

            // Only a changed telephone needs validating again
            val changed = telephone != previousTelephone
            // For example, coming back to this screen and resubmitting "+447700900123" unchanged
            // skips the request and moves straight on, using the same method rules as
            // handleValidateTelephone.
            if (changed) {
                ValidateTelephone.perform(telephone)
            }

            else if (!validationMethod.isNone && !validationMethod.isEmail) {
                presentationController.showValidationCode(args)

            } else {
                presentationController.showNameFragment(args)
            }
        } else {

            presentationController.showMessage(R.string.error_telephone, R.string.error_check_and_try_again)
            val red = ContextCompat.getColor(requireContext(), R.color.red)
            binding!!.telephone.setTextColor(red)
            binding!!.telephoneCountryContainer.setStrokeColor(red)
            binding!!.telephoneCountryContainer.startAnimation(shakeAnimation)
        }
    }

    /**
     * Name that identifies this fragment.
     */
    override val fragmentName: String get() {

        return "TelephoneFragment"
    }

}
