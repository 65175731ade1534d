/*
 * Makes the host's cancel button visible as soon as the animation it listens to starts.
 */
package app.address

import android.animation.Animator
import android.view.View
import app.events.AnimatorListenerAdapter

class CancelButtonFadeListener(val host: PlaceBookingFragment) : AnimatorListenerAdapter() {

    override fun onAnimationStart(animation: Animator) {
        host.binding?.cancelBtn?.visibility = View.VISIBLE
    }
}
