/*
 * Handles the swipe actions on one payment-method row of PaymentMethodAdapter. Removal depends on
 * the method's type: some types only show a colored notice and close the swipe, while others are
 * removed from the adapter list at once and then confirmed through a dialog. Setting the default
 * shows the progress view and hands the method to SetDefaultPaymentMethod.
 */
package com.ralvirex.premiumapp3.ui.adapters

import app.model.DialogConfig
import app.model.ColoredMessage
import com.ralvirex.premiumapp3.events.EVENT_PROGRESS_VIEW
import com.ralvirex.premiumapp3.feed.DeletePaymentMethod
import com.ralvirex.premiumapp3.feed.SetDefaultPaymentMethod
import com.ralvirex.premiumapp3.feeddata.GetPaymentMethodsContent
import com.ralvirex.premiumapp3.ui.dialogs.CustomMessageDialogFragment
import com.caronaapp.rs.R
import app.ui.bookingadapters.PaymentMethodAdapter

/**
 * Swipe action callback. Action 1 makes the method the default and action 2 removes it. Other
 * actions do nothing.
 */
class PaymentMethodBindAction(private val holder: PaymentMethodAdapter.ViewHolder, private val content: GetPaymentMethodsContent) : (Int) -> Unit {
    override fun invoke(action: Int) {
        // Types other than 1 to 5 fall through the when and do nothing.
        if (action == 2) {
            // Remove
            when (content.paymentMethodType) {
                // Types 1 and 5 cannot be removed, so the row is closed and a five-second colored
                // message is built instead.
                1 -> {
                    holder.binding.swipeLayout.close()
                    ColoredMessage(R.string.payment_remove_payment, R.string.payment_remove_cannot_remove_cash, R.color.pickup_colour, 5000)
                }
                2, 3, 4 -> {
                    // The row is removed from the list before the confirm dialog is built, so it
                    // disappears at once. The index is taken first, while the item is still present.
                    val index = holder.adapter.paymentMethods.indexOf(content)
                    holder.adapter.paymentMethods.remove(content)
                    holder.adapter.notifyDataSetChanged()

                    // Confirm sends the deletion request. Cancel puts the item back at its saved
                    // index and refreshes the list, undoing the early removal.
                    DialogConfig(
                            title = R.string.payment_remove_payment,
                            message = R.string.payment_query_remove_payment,
                            confirmString = R.string.payment_remove_yes,
                            cancelString = R.string.payment_remove_no,
                            style = CustomMessageDialogFragment.DialogStyle.TWO_BUTTON,
                            confirmListener = {
                                DeletePaymentMethod.perform(content.paymentMethod)
                            },
                            cancelListener = {
                                holder.adapter.paymentMethods.add(index, content)
                                holder.adapter.notifyDataSetChanged()
                            }
                    )
                }
                5 -> {
                    holder.binding.swipeLayout.close()
                    ColoredMessage(R.string.payment_remove_payment, R.string.payment_remove_cannot_remove_purse_account, R.color.pickup_colour, 5000)
                }
            }
        }

        if (action == 1) {
            // The progress event is raised before the request starts, and the swipe closes right
            // after the request is sent, without waiting for a reply.
            EVENT_PROGRESS_VIEW(EVENT_PROGRESS_VIEW.Status.PROGRESS_WAITING_SHOW)
            SetDefaultPaymentMethod.perform(content.paymentMethod)
            holder.binding.swipeLayout.close()
        }
    }
}
