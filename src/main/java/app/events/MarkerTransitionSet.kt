/*
 * Groups bounds, transform and clip-bounds changes into one transition for views that move or
 * resize between scenes.
 */
package app.events

import androidx.transition.ChangeBounds
import androidx.transition.ChangeClipBounds
import androidx.transition.ChangeTransform
import androidx.transition.TransitionSet

class MarkerTransitionSet : TransitionSet() {
    init {
        // The transitions added below run together.
        setOrdering(ORDERING_TOGETHER)
        addTransition(ChangeBounds())
        addTransition(ChangeTransform())
        addTransition(ChangeClipBounds())
    }
}
