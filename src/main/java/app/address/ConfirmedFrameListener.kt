package app.address

import android.animation.ValueAnimator
import com.caronaapp.rs.R

/**
 * Watches the booking animation once a driver is found: past the holding part (frame 75) the
 * booking is shown as confirmed and can no longer be cancelled. A pre-booking shows that at once.
 */
class ConfirmedFrameListener(private val fragment: PlaceBookingFragment, isPreBook: Boolean) : ValueAnimator.AnimatorUpdateListener {
    /**
     * A pre-booking starts as confirmed, so the frames never change anything.
     */
    private var confirmed = isPreBook

    override fun onAnimationUpdate(animation: ValueAnimator) {
        val binding = fragment.binding ?: return
        // Frames up to 75 still allow cancelling. The flag makes this run only once.
        if (!confirmed && binding.startingAnimation.frame > 75) {
            confirmed = true
            with(fragment) { binding.loadingText.setText(getString(R.string.confirmed_booking).createStylizedText()) }
            fragment.hideCancelButton()
        }
    }
}
