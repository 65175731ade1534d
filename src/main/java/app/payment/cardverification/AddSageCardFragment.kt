/*
 * Collects card details from a form, builds a CustomCreditCardData and passes it to
 * ProfileController.addCreditCard while a waiting indicator is shown. setupFields reads the
 * optional-field list from settings and shows or hides each field container. submitCard then
 * copies only the optional groups whose containers are visible, so the two methods must agree on
 * which container guards which value. Choosing a country in the spinner shows the state field for
 * the US. Results come back over the event bus: a CreditCardResult shows an error, and a
 * SaveCreditCardResponse moves on to the profile image step during registration or back to the
 * previous screen otherwise.
 */
package app.payment.cardverification

import android.view.View
import android.widget.AdapterView
import com.ralvirex.premiumapp3.events.EVENT_PROGRESS_VIEW
import com.ralvirex.premiumapp3.services.ProfileController
import com.ralvirex.premiumapp3.services.SettingsController
import com.ralvirex.premiumapp3.services.data.CustomCreditCardData
import com.ralvirex.premiumapp3.ui.fragments.registration.AddCardFragment
import com.ralvirex.premiumapp3.utils.Utility
import com.ralvirex.premiumapp3.utils.Utility.CreditCardFields
import com.bugsee.library.Bugsee
import app.model.CreditCardResult
import app.model.SaveCreditCardResponse
import app.ui.bookingadapters.CountryAdapter
import org.greenrobot.eventbus.Subscribe
import java.util.Calendar
import java.util.Locale

class AddSageCardFragment : AddCardFragment() {

    /**
     * Expects input that has already been validated: the expiry needs at least two digits or
     * substring throws, and if the country container is visible with no selected country, the !!
     * throws.
     */
    override fun submitCard() {
        // Keeps only digits, so separators added while typing are dropped; for example "4111 1111"
        // becomes "41111111".
        val creditCardNumber = binding!!.cardNumber.text.toString().filter { it.isDigit() }

        // Split the expiry date into month and year, and expand the two-digit year with the current century.
        val expiryDigits = binding!!.expiryDate.text.toString().filter { it.isDigit() }
        val expirationMonth = expiryDigits.substring(0, 2)
        val currentYear = Calendar.getInstance()[Calendar.YEAR]
        // Rounds the current year down to its century: 2031 - 31 = 2000, so expiry digits "0528"
        // give month "05" and year 28 + 2000 = "2028".
        val centuryPrefix = currentYear - currentYear % 100
        val expirationYear = (expiryDigits.substring(2).toInt() + centuryPrefix).toString()
        val cvcCode = binding!!.cvv.text.toString()

        val postcode = binding!!.postcode.text.toString()
        // When the country spinner is hidden, the device locale's country is sent instead, and
        // that can be empty; orEmpty below turns a null code into an empty one.
        val selectedCountryCode: String? = if (binding!!.countryContainer.visibility == View.VISIBLE) {
            getSelectedCountry(binding!!.country)!!.code
        } else {
            Locale.getDefault().country
        }

        val creditCard = CustomCreditCardData().apply {
            this.creditCardNumber = creditCardNumber
            // Uses the first card type with a non-empty name, or an empty name when there is none.
            creditCardTypeName = creditCardTypes.firstOrNull { it.typeName.isNotEmpty() }?.typeName ?: ""
            this.expirationMonth = expirationMonth
            this.expirationYear = expirationYear
            this.cvcCode = cvcCode
            // Each optional group is copied only when setupFields made its container visible;
            // hidden groups keep CustomCreditCardData's defaults.
            if (binding!!.postcodeContainer.visibility == View.VISIBLE) {
                this.postcode = postcode
            }
            if (binding!!.firstNameContainer.visibility == View.VISIBLE) {
                this.firstName = binding!!.firstName.text.toString().trim()
                this.lastName = binding!!.lastName.text.toString().trim()
            }
            if (binding!!.firstAddressContainer.visibility == View.VISIBLE) {
                this.address1 = binding!!.firstAddress.text.toString()
                this.address2 = binding!!.secondAddress.text.toString()
                this.city = binding!!.city.text.toString()
            }
            this.countryCode = selectedCountryCode.orEmpty()
            // State is sent only for a US code, compared without regard to case, which matches the
            // check in onItemSelected.
            if (selectedCountryCode.orEmpty().uppercase(Locale.ROOT) == "US") {
                this.state = binding!!.state.text.toString()
            }
        }
        EVENT_PROGRESS_VIEW(EVENT_PROGRESS_VIEW.Status.PROGRESS_WAITING_SHOW)
        ProfileController.addCreditCard(creditCard)
    }

    override fun setupFields() {
        // Each configured name is uppercased with the default locale and trimmed of spaces and
        // control characters before valueOf, so " postcode" matches POSTCODE; a name with no
        // matching CreditCardFields constant throws IllegalArgumentException.
        val optionalFields = SettingsController.settings.translatedSettings.customCreditCardOptionalFields
            .map { field -> CreditCardFields.valueOf(field.uppercase(Locale.getDefault()).trim { it <= ' ' }) }

        // The optional container is always hidden; only the individual field containers below
        // follow the settings.
        binding!!.optionalContainer.visibility = View.GONE

        if (optionalFields.contains(CreditCardFields.POSTCODE)) {
            binding!!.postcodeContainer.visibility = View.VISIBLE
        } else {
            binding!!.postcodeContainer.visibility = View.GONE
        }

        binding!!.countryContainer.visibility =
            if (optionalFields.contains(CreditCardFields.COUNTRY)) View.VISIBLE else View.GONE

        if (optionalFields.contains(CreditCardFields.NAME)) {
            binding!!.firstNameContainer.visibility = View.VISIBLE
            binding!!.lastNameContainer.visibility = View.VISIBLE
        } else {
            binding!!.firstNameContainer.visibility = View.GONE
            binding!!.lastNameContainer.visibility = View.GONE
        }

        if (optionalFields.contains(CreditCardFields.ADDRESS)) {
            binding!!.firstAddressContainer.visibility = View.VISIBLE
            binding!!.secondAddressContainer.visibility = View.VISIBLE
            binding!!.cityContainer.visibility = View.VISIBLE
        } else {
            binding!!.firstAddressContainer.visibility = View.GONE
            binding!!.secondAddressContainer.visibility = View.GONE
            binding!!.cityContainer.visibility = View.GONE
        }

        // The listener is attached before setSelection, so the default country reaches
        // onItemSelected and sets up the state field.
        if (binding!!.countryContainer.visibility == View.VISIBLE) {
            binding!!.state.visibility = View.VISIBLE
            val adapter = CountryAdapter(requireContext(), false)
            binding!!.country.adapter = adapter
            binding!!.country.onItemSelectedListener = this
            binding!!.country.setSelection(adapter.findDefaultPosition())
        }
    }

    @Subscribe
    fun handleSaveCreditCardError(event: CreditCardResult) {
        // Shows the first message's details; without any, showError falls back to the default message.
        showError(event.content.info?.messages?.elementAtOrNull(0)?.details)
    }

    @Subscribe
    fun handleSaveCreditCardResponse(event: SaveCreditCardResponse?) {
        // The event always reports success, along with whether the save happened during
        // registration, and is recorded only after navigation.
        val benchmarkData = HashMap<String, Any>()
        benchmarkData["isSuccessful"] = true
        Utility.hideKeyboard(binding!!.root)
        // The IS_REGISTERING argument picks the next screen: the profile image step during
        // registration, otherwise the previous screen.
        val isRegistering = argumentsOrCreate.getBoolean("IS_REGISTERING")
        benchmarkData["isRegistering"] = isRegistering
        if (isRegistering) {
            presentationController.showProfileImage()
        } else {
            presentationController.popBackStack()
        }
        Bugsee.event("connectionSaveCreditCard", benchmarkData)
    }

    /**
     * Shows the state field only for a US country. Otherwise it hides the field and clears its
     * text and error, so a stale value or message cannot feed into validateFields, which runs in
     * both cases.
     */
    override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
        super.onItemSelected(parent, view, position, id)
        val country = getSelectedCountry(parent)!!
        if (country.code.uppercase(Locale.ROOT) == "US") {
            binding!!.stateContainer.visibility = View.VISIBLE
            validateFields()
        } else {
            binding!!.stateContainer.visibility = View.GONE
            binding!!.state.error = null
            binding!!.state.setText("")
            validateFields()
        }
    }

    override val fragmentName: String get() = "AddSageCardFragment"
}
