/*
 * Shows the owning booking fragment's web and loading layouts when an animation starts, and hides
 * the loading layout when it ends; it does nothing if no binding exists.
 */
package app.address

import android.animation.Animator
import android.view.View
import app.events.AnimatorListenerAdapter

class LoadingAnimatorListener(val owner: PlaceBookingFragment) : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator) {
        owner.binding?.let { it.loadingLayout.visibility = View.GONE }
    }

    override fun onAnimationStart(animation: Animator) {
        owner.binding?.let {
            it.webLayout.visibility = View.VISIBLE
            it.loadingLayout.visibility = View.VISIBLE
        }
    }
}
