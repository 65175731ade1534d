/*
 * Collects card details from the shared add-card form and hands them to
 * ProfileController.registerJudoCard, including postcode and country only when the Judo AVS
 * setting is on. The outcome comes back through the event bus. A ReceiptHolder opens
 * CardVerificationFragment with the converted verification data, an error event shows its text,
 * and success hides the keyboard and navigates according to the IS_REGISTERING argument. Before
 * the base onCreate runs, onCreate builds ProfileController.judo once if none exists and the
 * configured provider is JudoPay.
 */
package app.payment.cardverification

import android.os.Bundle
import android.view.View
import com.ralvirex.premiumapp3.events.EVENT_PROGRESS_VIEW
import com.ralvirex.premiumapp3.services.ProfileController
import com.ralvirex.premiumapp3.services.SettingsController
import com.ralvirex.premiumapp3.ui.fragments.registration.AddCardFragment
import com.ralvirex.premiumapp3.utils.Utility
import com.caronaapp.rs.R
import com.lanvatra.android.Judo
import com.lanvatra.android.api.model.BasicAuthorization
import com.lanvatra.android.api.model.response.toCardVerificationModel
import com.lanvatra.android.model.Amount
import com.lanvatra.android.model.Currency
import com.lanvatra.android.model.PaymentWidgetType
import com.lanvatra.android.model.Reference
import app.model.SaveJudoCardSuccess
import app.model.ReceiptHolder
import app.model.SaveJudoCardError
import app.ui.bookingadapters.CountryAdapter
import app.ui.helpers.readEditText
import org.greenrobot.eventbus.Subscribe
import java.util.Locale

class AddJudoCardFragment : AddCardFragment() {
    /**
     * Read once when the fragment is constructed and compared with == true, so a null setting
     * counts as off. Both setupFields and submitCard branch on it, so the fields shown match the
     * values sent.
     */
    val judoAvsEnabled = SettingsController.settings.translatedSettings.judoAVSEnabled

    override val fragmentName = "AddJudoCardFragment"

    override fun submitCard() {
        // Only the card number is stripped to digits: "4111 1111 1111 1111" becomes
        // "4111111111111111". CV2 and dates are passed as typed.
        val cardNumber = binding!!.cardNumber.readEditText().filter { it.isDigit() }
        val cv2 = binding!!.cvv.readEditText()
        val expiryDate = binding!!.expiryDate.readEditText()
        // Start date and issue number are sent only while the optional container is visible;
        // otherwise both are null.
        val startDate = if (binding!!.optionalContainer.visibility == View.VISIBLE) {
            binding!!.startDate.readEditText()
        } else {
            null
        }
        val issueNumber = if (binding!!.optionalContainer.visibility == View.VISIBLE) {
            binding!!.issue.readEditText()
        } else {
            null
        }

        // AVS
        val postalCode: String?
        val countryCode: String?
        if (judoAvsEnabled == true) {
            postalCode = binding!!.postcode.readEditText()
            // With the country spinner visible, the selected item's code is used. Otherwise the
            // default locale's country is used, for example "GB" for en_GB. orEmpty turns a null
            // code into "".
            countryCode = (if (binding!!.country.visibility == View.VISIBLE) getSelectedCountry(binding!!.country)!!.code else Locale.getDefault().country).orEmpty()
        } else {
            postalCode = null
            countryCode = null
        }

        // The waiting-progress event is raised before registration; the result arrives later
        // through the @Subscribe handlers below.
        EVENT_PROGRESS_VIEW(EVENT_PROGRESS_VIEW.Status.PROGRESS_WAITING_SHOW)
        ProfileController.registerJudoCard(postalCode, countryCode, cardNumber, expiryDate, cv2, startDate, issueNumber)
    }

    /**
     * Name and address inputs are always hidden; postcode and country appear only with AVS on.
     */
    override fun setupFields() {
        binding!!.firstNameContainer.visibility = View.GONE
        binding!!.lastNameContainer.visibility = View.GONE
        binding!!.firstAddressContainer.visibility = View.GONE
        binding!!.secondAddressContainer.visibility = View.GONE
        binding!!.cityContainer.visibility = View.GONE
        binding!!.stateContainer.visibility = View.GONE
        binding!!.postcodeContainer.visibility = if (judoAvsEnabled == true) View.VISIBLE else View.GONE
        binding!!.countryContainer.visibility = if (judoAvsEnabled == true) View.VISIBLE else View.GONE
        if (judoAvsEnabled == true) {
            val countryAdapter = CountryAdapter(requireContext(), false)
            binding!!.country.adapter = countryAdapter
            binding!!.country.onItemSelectedListener = this
            // The adapter and listener are attached before the default position is selected.
            binding!!.country.setSelection(countryAdapter.findDefaultPosition())
        }
    }

    @Subscribe
    fun handleRegister3dSecureRequired(eventRegister3dSecureRequired: ReceiptHolder) {
        // The receipt data is converted to a card verification model and passed under the key
        // "CARD_VERIFICATION".
        val cardVerification = eventRegister3dSecureRequired.data.toCardVerificationModel()
        val arguments = Bundle()
        arguments.putParcelable("CARD_VERIFICATION", cardVerification)
        presentationController.showFragment(R.id.fragmentContainer, CardVerificationFragment(), "CardVerificationFragment", arguments)
    }

    @Subscribe
    fun handleSaveCreditCardJudoError(event: SaveJudoCardError) {
        showError(event.text)
    }

    @Subscribe
    fun handleSaveCreditCardJudoSuccess(event: SaveJudoCardSuccess) {
        Utility.hideKeyboard(binding!!.root)
        // While registering, the flow continues to the profile image step; otherwise the fragment
        // is popped.
        if (argumentsOrCreate.getBoolean("IS_REGISTERING")) {
            presentationController.showProfileImage()
        } else {
            presentationController.popBackStack()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Skipped when a Judo instance already exists, so one configured instance is shared by
        // later fragments.
        if (ProfileController.judo == null && SettingsController.getCreditCardProvider() == Utility.CreditCardProvider.JudoPay) {
            SettingsController.settings.let { settings ->
                val amount = Amount.Builder()
                    .setAmount(String.format(Locale.ENGLISH, "%.2f", settings.translatedSettings.creditCardRegistrationAmount))
                    .setCurrency(Currency.valueOf(settings.translatedSettings.creditCardCurrency!!))
                    .build()

                val reference = Reference.Builder()
                    .setConsumerReference(ProfileController.profile.userId.toString())
                    .build()
                // Hyphens are removed from the Judo id, so "100-200-300" becomes "100200300".
                val judoId = settings.translatedSettings.judoId?.replace("-", "")
                val authorization =
                    BasicAuthorization.Builder()
                        .setApiToken(settings.translatedSettings.judoToken)
                        .setApiSecret(settings.translatedSettings.judoSecret)
                        .build()

                ProfileController.judo = Judo.Builder(PaymentWidgetType.CARD_PAYMENT)
                    .setIsSandboxed(settings.translatedSettings.judoSandbox)
                    .setJudoId(judoId)
                    .setAmount(amount)
                    .setReference(reference)
                    .setAuthorization(authorization)
                    .build()
            }
        }
        super.onCreate(savedInstanceState)
    }
}
