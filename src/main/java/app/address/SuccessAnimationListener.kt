/*
 * Ends the booking when the starting animation first repeats. It cancels that animation, then
 * either finishes the booking after 100 ms or shows the success GIF and finishes 100 ms after a
 * GIF loop completes, stopping the GIF first.
 */
package app.address

import android.animation.Animator
import android.os.Handler
import android.view.View
import app.events.AnimatorListenerAdapter
import pl.droidsonroids.gif.GifDrawable

class SuccessAnimationListener(private val fragment: PlaceBookingFragment, private val closeDirectly: Boolean) : AnimatorListenerAdapter() {

    override fun onAnimationRepeat(animation: Animator) {
        // Nothing happens without a view or while the fragment is not resumed, so a late repeat
        // cannot finish the booking from here.
        if (fragment.binding != null && fragment.isResumed) {
            fragment.binding!!.startingAnimation.cancelAnimation()
            if (closeDirectly) {
                Handler().postDelayed({ fragment.finishBooking() }, 100)
            } else {
                // If showing the view, casting its drawable to GifDrawable or starting it throws,
                // the booking finishes at once.
                try {
                    fragment.binding!!.successAnimation.visibility = View.VISIBLE
                    val gifDrawable = fragment.binding!!.successAnimation.drawable as GifDrawable
                    gifDrawable.addAnimationListener({
                        Handler().postDelayed({
                                gifDrawable.stop()
                                fragment.finishBooking()
                        }, 100)
                    })
                    gifDrawable.start()
                } catch (ignored: Exception) {
                    // animation failed
                    fragment.finishBooking()
                }
            }
        }
    }
}
