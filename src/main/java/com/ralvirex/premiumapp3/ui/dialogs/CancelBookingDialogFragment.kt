/*
 * Shows a confirmation dialog for cancelling a booking. The booking arrives through bindEvent when
 * the base class shows the dialog, and bindEvent picks the wording from the booking's status and
 * pickup time. For card payments, bindEvent also asks ProfileController to reload the payment
 * methods. The reloaded list reaches handlePaymentMethodsUpdated later, which shows or hides the
 * refund warning. The booking field is set in bindEvent and read by both the handler and the
 * confirm click, so both depend on a booking having been bound.
 */
package com.ralvirex.premiumapp3.ui.dialogs

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.ui.databinding.InfoCardBinding
import app.model.PaymentMethodList
import com.ralvirex.premiumapp3.events.EVENT_PROGRESS_VIEW
import com.ralvirex.premiumapp3.feed.AppCancelBooking
import com.ralvirex.premiumapp3.feeddata.BookingContent
import com.ralvirex.premiumapp3.feeddata.BookingStatus
import com.ralvirex.premiumapp3.feeddata.CreditCardData
import com.ralvirex.premiumapp3.feeddata.GetPaymentMethodsContent
import com.ralvirex.premiumapp3.services.ProfileController
import com.ralvirex.premiumapp3.utils.RalvirexIcons
import com.caronaapp.rs.R
import org.greenrobot.eventbus.Subscribe
import java.util.Calendar

class CancelBookingDialogFragment : CustomDialogFragment<InfoCardBinding?>(), View.OnClickListener {
    /**
     * Holds the booking last passed to bindEvent, and stays set after the dialog hides.
     */
    private var booking: BookingContent? = null
    private var paymentMethods: ArrayList<GetPaymentMethodsContent>? = null

    @Subscribe
    fun handlePaymentMethodsUpdated(event: PaymentMethodList) {
        // The subscription lasts for the fragment's whole life, so a list that arrives while the
        // dialog is hidden, or before any booking was bound, is ignored.
        if (isShownOrShowing && booking != null) {
            paymentMethods = event.content
            val paymentMethod = booking!!.paymentMethod
            var method: GetPaymentMethodsContent? = null
            if (paymentMethods != null && paymentMethod != null) {
                // Takes the first entry whose paymentMethodId equals the booking's payment method
                // id. If nothing matches, method stays null and the warning is hidden.
                for (candidate in paymentMethods!!) {
                    if (candidate.paymentMethodId == paymentMethod.id) {
                        method = candidate
                        break
                    }
                }
            }
            // Example: a card method with Deferred or PayOnBooking shows the warning. A card with
            // any other method, or a payment that is not a card, hides it.
            if (method != null && method.isCardPaymentType && (method.creditCardPaymentMethod == CreditCardData.PaymentMethod.Deferred || method.creditCardPaymentMethod == CreditCardData.PaymentMethod.PayOnBooking)) {
                binding!!.warningIcon.visibility = View.VISIBLE
                binding!!.refundTextView.visibility = View.VISIBLE
            } else {
                binding!!.warningIcon.visibility = View.GONE
                binding!!.refundTextView.visibility = View.GONE
            }
        }
    }

    override fun onClick(view: View?) {
        binding?.let {
            if (view === it.confirmButton) {
                // The click listeners are attached only in bindEvent, after booking is assigned,
                // so booking is set by the time confirm can be clicked.
                val bookingId: Int = booking!!.bookingId
                EVENT_PROGRESS_VIEW(EVENT_PROGRESS_VIEW.Status.PROGRESS_WAITING_SHOW)
                AppCancelBooking.perform(bookingId)
                hide()
            } else if (view == it.root || view == it.cancelButton) {
                hide()
            }
        }

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        parent: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_cancel_booking_dialog, parent, false)
        // The binding goes into the base class field, which the fade animations and visibility
        // changes use.
        binding = InfoCardBinding.bind(view)
        return binding!!.root
    }

    override fun bindEvent(event: Any) {
        // Any event that is not a BookingContent throws here.
        booking = event as BookingContent
        binding!!.apply {
            mainHolder.visibility = View.VISIBLE
            warningIcon.text = RalvirexIcons.Icon.aci_triangle.formattedName
            cancelButton.setOnClickListener(this@CancelBookingDialogFragment)
            confirmButton.setOnClickListener(this@CancelBookingDialogFragment)
            // Hidden on every bind so a warning left from an earlier booking stays off until a
            // fresh payment-method list decides.
            warningIcon.visibility = View.GONE
            refundTextView.visibility = View.GONE
        }
        if (booking!!.paymentMethod.paymentType.isCard()) {
            // the reloaded list arrives in handlePaymentMethodsUpdated, which shows or hides the refund warning
            ProfileController.refreshPaymentMethods()
        }

        // dispatched bookings and pre-bookings picked up more than 30 minutes from now skip the lose-position warning
        val halfHourFromNow = Calendar.getInstance()
        halfHourFromNow.add(Calendar.MINUTE, 30)
        // Example: a Dispatched booking gives true whatever its time. A pre-booking picked up 45
        // minutes from now gives true, one picked up 20 minutes from now gives false, and a
        // booking that is neither gives false.
        var noRefund =
            (booking!!.bookingStatus == BookingStatus.Dispatched) || (booking!!.isPreBook && booking!!.getUTCPickupDate().after(
                halfHourFromNow
            ))

        // Only this branch shows the lose-position notice and the cancel_no/cancel_yes labels.
        // Both branches attach the root click listener.
        if (!noRefund) {
            binding!!.losePosition.visibility = View.VISIBLE
            binding!!.cancelButton.setText(R.string.cancel_no)
            binding!!.confirmButton.setText(R.string.cancel_yes)
            binding!!.root.setOnClickListener(this)
        }
        else
        {
            binding!!.losePosition.visibility = View.GONE
            binding!!.cancelButton.setText(R.string.booking_details_cancellation_no)
            binding!!.confirmButton.setText(R.string.booking_details_cancellation_yes)
            binding!!.root.setOnClickListener(this)
        }
    }
}
