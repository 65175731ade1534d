package com.ralvirex.premiumapp3.ui.dialogs

/**
 * Posted by the rating prompt after binding: a driver photo that arrived while the prompt was
 * still being bound (before it counted as showing, so onBitmapLoaded ignored it) is applied now.
 */
class RateBookingRunnable(private val dialog: RateBookingDialogFragment) : Runnable {
    override fun run() {
        // Runs after binding, once the prompt counts as showing.
        dialog.onBitmapLoaded(null)
    }
}
