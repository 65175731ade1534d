package com.ralvirex.premiumapp3.ui.fragments.registration

import android.os.Bundle
import android.text.Editable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.EditText
import com.ralvirex.premiumapp3.events.EVENT_SET_ACTION_BAR_TITLE
import com.ralvirex.premiumapp3.services.SettingsController
import com.ralvirex.premiumapp3.utils.Utility
import com.caronaapp.rs.R
import app.address.BaseBindingFragment
import app.events.TextWatcherAdapter
import app.model.ColoredMessage
import app.model.InsetEvent
import app.model.ShowMapEvent
import app.ui.bookingadapters.CountryAdapter
import app.ui.databinding.AddCardBinding
import app.ui.helpers.ViewHelpers
import org.greenrobot.eventbus.Subscribe
import java.util.Calendar

/**
 * Base of the screens that take a card in the app's own form (AddJudoCardFragment,
 * AddSageCardFragment). A screen shows the fields its gateway needs in setupFields and sends the
 * card in submitCard once the form's checks pass; the gateway's answer comes back as events.
 */
abstract class AddCardFragment : BaseBindingFragment<AddCardBinding>(), View.OnClickListener, AdapterView.OnItemSelectedListener {

    /** The card schemes the form knows by the first digits of the number, with their CV2 length. */
    enum class CreditCardType(val typeName: String, val prefix: Regex, val cv2Length: Int) {
        VISA("Visa", Regex("^4"), 3),
        /**
         * 2[2-7] takes numbers starting 22 to 27.
         */
        MASTERCARD("MasterCard", Regex("^(5[1-5]|2[2-7])"), 3),
        AMEX("Amex", Regex("^3[47]"), 4),
        DINERS_CLUB("DinersClub", Regex("^3[068]"), 3),
        DISCOVER("Discover", Regex("^(6011|65)"), 3),
        /**
         * Prefixes overlap: 6011 matches DISCOVER and MAESTRO; enum order puts DISCOVER first.
         */
        MAESTRO("Maestro", Regex("^(5[06-9]|6)"), 3)
    }

    /** The schemes the typed number may belong to, the likeliest first; empty while none fits. */
    val creditCardTypes: List<CreditCardType>
        get() {
            // Spaces and separators are dropped; with no binding the text is "null", which has no
            // digits, so nothing matches.
            val number = binding?.cardNumber?.text.toString().filter { it.isDigit() }
            // An empty number never matches, as every prefix would otherwise be tested on nothing.
            return CreditCardType.values().filter { number.isNotEmpty() && it.prefix.containsMatchIn(number) }
        }

    abstract fun submitCard()

    abstract fun setupFields()

    // A field's mistake mark goes as soon as the field is put right.
    private val fieldWatcher = object : TextWatcherAdapter() {
        override fun afterTextChanged(s: Editable) {
            validateFields()
        }
    }

    @Subscribe
    fun handleEventInset(event: InsetEvent?) {
        if (binding != null && presentationController.insets != null) {
            ViewHelpers.applyPaddingWithInset(presentationController.insets, binding!!.root, 0, 0, 0)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = AddCardBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        handleEventInset(null)
        // Fields are shown or hidden first, since the checks skip hidden containers.
        setupFields()
        val binding = binding!!
        for (field in listOf(binding.cardNumber, binding.expiryDate, binding.cvv, binding.postcode, binding.firstName,
                binding.lastName, binding.firstAddress, binding.city, binding.state)) {
            field.addTextChangedListener(fieldWatcher)
        }
        binding.addCardConfirm.setCardBackgroundColor(SettingsController.createButtonColorStateList())
        binding.addCardConfirm.isSelected = true
        binding.addCardConfirm.setOnClickListener(this)
        // During registration the card may be left for later, as on the myPOS screen.
        val isRegistering = argumentsOrCreate.getBoolean("IS_REGISTERING")
        binding.addCardSkip.visibility = if (isRegistering) View.VISIBLE else View.GONE
        binding.addCardSkip.setOnClickListener(this)
        // While registering there is no Back; the form is left by confirm or skip.
        EVENT_SET_ACTION_BAR_TITLE(navigationMode = if (isRegistering) EVENT_SET_ACTION_BAR_TITLE.NavigationMode.NONE else EVENT_SET_ACTION_BAR_TITLE.NavigationMode.BACK)
        ShowMapEvent(false)
    }

    override fun onClick(view: View?) {
        val binding = binding ?: return
        if (view == binding.addCardConfirm) {
            if (validateFields(true)) {
                Utility.hideKeyboard(binding.root)
                submitCard()
            }
        } else if (view == binding.addCardSkip) {
            Utility.hideKeyboard(binding.root)
            presentationController.showProfileImage()
        }
    }

    /**
     * Checks the form: a card number that fails the card number check, an expiry date that is not
     * MM/YY or has passed, a security code whose length is not the card scheme's, and empty
     * required fields among those shown. With showMistakes each mistake is marked on its field
     * with its message; otherwise only marks of fields put right are cleared.
     */
    fun validateFields(showMistakes: Boolean = false): Boolean {
        val binding = binding ?: return false
        val number = binding.cardNumber.text.toString().filter { it.isDigit() }
        // An unknown scheme expects 3 digits; AMEX expects 4.
        val cv2Length = creditCardTypes.firstOrNull()?.cv2Length ?: 3
        // listOf runs every check before all(), so each mistake is marked, not only the first; a
        // number must have 12 to 19 digits.
        val checks = listOf(
            check(binding.cardNumber, binding.cardNumber, number.length !in 12..19 || !passesLuhn(number), getString(R.string.add_card_invalid_number), showMistakes),
            check(binding.expiryDate, binding.expiryDate, !isValidExpiry(binding.expiryDate.text.toString().trim()), getString(R.string.add_card_invalid_expiry), showMistakes),
            check(binding.cvv, binding.cvv, !binding.cvv.text.toString().matches(Regex("\\d{$cv2Length}")), getString(R.string.add_card_invalid_cv2, cv2Length), showMistakes),
            check(binding.postcode, binding.postcodeContainer, binding.postcode.text.isBlank(), getString(R.string.add_card_required), showMistakes),
            check(binding.firstName, binding.firstNameContainer, binding.firstName.text.isBlank(), getString(R.string.add_card_required), showMistakes),
            check(binding.lastName, binding.lastNameContainer, binding.lastName.text.isBlank(), getString(R.string.add_card_required), showMistakes),
            check(binding.firstAddress, binding.firstAddressContainer, binding.firstAddress.text.isBlank(), getString(R.string.add_card_required), showMistakes),
            check(binding.city, binding.cityContainer, binding.city.text.isBlank(), getString(R.string.add_card_required), showMistakes),
            check(binding.state, binding.stateContainer, binding.state.text.isBlank(), getString(R.string.add_card_required), showMistakes))
        return checks.all { it }
    }

    private fun check(field: EditText, container: View, invalid: Boolean, message: String, showMistakes: Boolean): Boolean {
        // A hidden container never counts as a mistake, so fields a gateway does not show always
        // pass.
        val mistake = invalid && container.visibility == View.VISIBLE
        if (!mistake) {
            field.error = null
        } else if (showMistakes) {
            field.error = message
        }
        return !mistake
    }

    /**
     * From the rightmost digit, every second one is doubled, less 9 above 9; 79927398713 sums to
     * 70 and passes.
     */
    private fun passesLuhn(number: String) = number.reversed().mapIndexed { i, c ->
        val digit = (c - '0') * (if (i % 2 == 1) 2 else 1)
        if (digit > 9) digit - 9 else digit
    }.sum() % 10 == 0

    private fun isValidExpiry(text: String): Boolean {
        // Exactly two digits each side: "3/25" and "03/2025" fail.
        val date = Regex("(\\d{2})/(\\d{2})").matchEntire(text) ?: return false
        val month = date.groupValues[1].toInt()
        val year = date.groupValues[2].toInt()
        val now = Calendar.getInstance()
        // Months counted as two-digit year times 12 plus month: month 3 of a year ending 25 gives
        // 303, so 03/25 passes and 02/25 fails.
        val thisMonth = (now.get(Calendar.YEAR) % 100) * 12 + now.get(Calendar.MONTH) + 1
        // Month 00 or 13 fails; a card stays valid through its expiry month.
        return month in 1..12 && year * 12 + month >= thisMonth
    }

    /** Shows why the card was not saved: the gateway's reason, or the default one without it. */
    fun showError(message: String?) {
        ColoredMessage(getString(R.string.credit_card_declined_title),
            if (message.isNullOrBlank()) getString(R.string.credit_card_declined_default_message) else message)
    }

    /**
     * Null when the spinner has nothing selected.
     */
    fun getSelectedCountry(spinner: AdapterView<*>): CountryAdapter.CountryItem? = spinner.selectedItem as CountryAdapter.CountryItem?

    override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
        // A new choice clears marks of fields now right.
        validateFields()
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {
    }

    override fun setupTransitions() {
        Utility.setupTransitions(this, R.id.addCardTitle, R.id.addCardFields, R.id.addCardConfirmContainer)
    }
}
