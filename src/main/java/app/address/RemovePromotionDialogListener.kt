/*
 * On confirmation, clears the promotion code on the fragment's booking controller, flags the quote
 * for recalculation, recalculates it, then navigates the fragment back.
 */
package app.address

import com.ralvirex.premiumapp3.ui.dialogs.CustomMessageDialogFragment

class RemovePromotionDialogListener(@JvmField val fragment: PromotionFragment) : CustomMessageDialogFragment.OnMessageDialogListener {

    override fun onConfirm(tag: String?) {
        val bookingController = fragment.bookingController
        bookingController.promotionCode = null
        bookingController.needsRecalculation = true
        bookingController.recalculateQuote()
        fragment.navigateBack()
    }
}
