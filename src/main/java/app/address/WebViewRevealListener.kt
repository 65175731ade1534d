/*
 * When the fade-in started by revealContent begins, hides the progress indicator and shows either
 * the loaded web view or, after a failed load, the error title, description and retry button.
 */
package app.address

import android.animation.Animator
import android.view.View
import app.events.AnimatorListenerAdapter

class WebViewRevealListener(val fragment: MinimumRequirementsFragment, val showWebView: Boolean) : AnimatorListenerAdapter() {

    override fun onAnimationStart(animation: Animator) {
        fragment.binding!!.apply {
            minRequirementsProgress.visibility = View.GONE
            if (showWebView) {
                minRequirementsWebView.visibility = View.VISIBLE
            } else {
                minRequirementsErrorTitle.visibility = View.VISIBLE
                minRequirementsErrorDescription.visibility = View.VISIBLE
                minRequirementsRetry.visibility = View.VISIBLE
            }
        }
    }
}
