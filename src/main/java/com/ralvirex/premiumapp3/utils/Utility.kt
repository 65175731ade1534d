package com.ralvirex.premiumapp3.utils

import android.content.Context
import android.content.res.Resources
import android.util.Patterns
import android.view.Gravity
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.view.inputmethod.InputMethodManager
import androidx.fragment.app.Fragment
import androidx.transition.Slide
import androidx.transition.TransitionSet
import com.ralvirex.premiumapp3.feed.SearchBestOfferPapp
import com.ralvirex.premiumapp3.feeddata.CreditCardData
import com.ralvirex.premiumapp3.feeddata.PaymentMethod
import java.math.BigInteger
import java.security.MessageDigest
import java.text.NumberFormat
import java.util.Currency
import java.util.EnumSet

/**
 * Small helpers shared by the screens and services.
 */
object Utility {
    /**
     * The platform identifies a channel by this id, so a new value makes a new channel instead of
     * renaming the old one.
     */
    const val notificationChannelId = "booking_events"

    /** The card gateway the settings name; JudoPay, myPOS and Sage have card screens. */
    enum class CreditCardProvider { None, JudoPay, Unsupported, myPOS, Sage }

    enum class CreditCardSecurityType { CV2, PASSWORD, None }

    /** The optional fields a custom card form can ask for, as the settings name them. */
    enum class CreditCardFields { NAME, ADDRESS, POSTCODE, COUNTRY }

    @JvmStatic
    fun isNullOrEmpty(text: CharSequence?) = text == null || text.isEmpty()

    @JvmStatic
    fun dpToPx(dp: Int) = dp * Resources.getSystem().displayMetrics.density

    @JvmStatic
    fun hideKeyboard(view: View) {
        (view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
            .hideSoftInputFromWindow(view.windowToken, 0)
    }

    @JvmStatic
    fun showKeyboard(view: View) {
        // Focus comes first because showSoftInput acts on the focused view. SHOW_IMPLICIT lets the
        // system decline.
        view.requestFocus()
        (view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
            .showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
    }

    @JvmStatic
    fun isValidEmail(email: CharSequence?) = !isNullOrEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email!!).matches()

    @JvmStatic
    fun isValidTelephone(telephone: CharSequence) = Patterns.PHONE.matcher(telephone).matches()

    /** The password as the server keeps it: the MD5 digest in lower-case hex. */
    @JvmStatic
    fun getMD5String(text: String): String =
        String.format("%032x", BigInteger(1, MessageDigest.getInstance("MD5").digest(text.toByteArray())))

    /**
     * The screens' enter and exit transitions: the given views slide from the top, the last one
     * (the confirm button) from the bottom.
     */
    @JvmStatic
    fun setupTransitions(fragment: Fragment, vararg ids: Int) {
        // ids must hold at least one id, since last() throws on an empty array.
        fun slides(delay: Long, enter: Boolean) = TransitionSet().apply {
            addTransition(Slide(Gravity.TOP).apply {
                ids.dropLast(1).forEach { addTarget(it) }
                startDelay = delay
                duration = 350
                interpolator = if (enter) DecelerateInterpolator() else AccelerateInterpolator()
            })
            addTransition(Slide(Gravity.BOTTOM).apply {
                addTarget(ids.last())
                startDelay = delay
                duration = 350
                interpolator = if (enter) DecelerateInterpolator() else AccelerateInterpolator()
            })
        }
        // Entering waits 350 ms, the length of an exit, so it starts as the outgoing slide ends.
        fragment.enterTransition = slides(350, true)
        // Re-entering reuses the enter set and returning reuses the exit set; each pair shares one
        // object.
        fragment.reenterTransition = fragment.enterTransition
        fragment.exitTransition = slides(0, false)
        fragment.returnTransition = fragment.exitTransition
    }

    @JvmStatic
    fun formatPrice(currency: String?, price: Double): String = NumberFormat.getCurrencyInstance().apply {
        // Without a code the locale's currency is kept; a code Currency does not know throws
        // IllegalArgumentException. For example, 12.5 with GBP in a UK locale gives £12.50.
        if (!isNullOrEmpty(currency)) this.currency = Currency.getInstance(currency)
    }.format(price)

    @JvmStatic
    fun maskCardNumber(lastFour: String?) = "•••• ${lastFour ?: ""}"

    /** The icon text of a payment method: cash, account, or the card's network. */
    @JvmStatic
    fun getPaymentIcon(paymentMethod: PaymentMethod): String = when {
        paymentMethod.paymentType.isCash -> RalvirexIcons.Icon.aci_cash
        paymentMethod.paymentType.isAccount -> RalvirexIcons.Icon.aci_office
        else -> when (paymentMethod.creditCardData?.let { CreditCardData.CardTypes.values().getOrNull(it.creditCardType) }) {
            CreditCardData.CardTypes.VISA -> RalvirexIcons.Icon.aci_visa
            CreditCardData.CardTypes.MASTERCARD -> RalvirexIcons.Icon.aci_mastercard
            CreditCardData.CardTypes.AMEX -> RalvirexIcons.Icon.aci_amex
            CreditCardData.CardTypes.MAESTRO -> RalvirexIcons.Icon.aci_maestro
            else -> RalvirexIcons.Icon.aci_credit_card
        }
    }.formattedName

    /**
     * The kinds of booking a search asks for: a booking for now is ASAP when it is forced or no
     * road ETA is known; a national booking is flagged as such.
     */
    @JvmStatic
    fun getBookingTypes(isNow: Boolean, isNational: Boolean, hasGoogleEta: Boolean, searchType: SearchBestOfferPapp.SearchType, forceAsap: Boolean): EnumSet<SearchBestOfferPapp.BookingType> =
        EnumSet.noneOf(SearchBestOfferPapp.BookingType::class.java).apply {
            // At most one of ASAP and Now is added; with both flags false the set is empty.
            if (isNow) add(if (forceAsap || !hasGoogleEta) SearchBestOfferPapp.BookingType.ASAP else SearchBestOfferPapp.BookingType.Now)
            if (isNational) add(SearchBestOfferPapp.BookingType.National)
        }
}
