/*
 * Gives empty bodies for the three view Animation.AnimationListener callbacks, so subclasses
 * override only what they need.
 */
package app.events

import android.view.animation.Animation

open class AnimationListenerAdapter : Animation.AnimationListener {
    override fun onAnimationRepeat(animation: Animation) {}
    override fun onAnimationEnd(animation: Animation) {}
    override fun onAnimationStart(animation: Animation) {}
}
