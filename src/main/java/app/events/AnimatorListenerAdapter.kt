/*
 * Gives empty bodies for all four Animator.AnimatorListener callbacks, so subclasses override only
 * the events they handle, such as end or cancel.
 */
package app.events

import android.animation.Animator

open class AnimatorListenerAdapter : Animator.AnimatorListener {
    override fun onAnimationRepeat(animation: Animator) {}
    override fun onAnimationEnd(animation: Animator) {}
    override fun onAnimationCancel(animation: Animator) {}
    override fun onAnimationStart(animation: Animator) {}
}
