package app.events

import androidx.transition.ChangeBounds
import androidx.transition.ChangeClipBounds
import androidx.transition.ChangeTransform
import androidx.transition.TransitionSet

class MarkerTransitionSet : TransitionSet() {
    init {
        // Zero selects the ordering mode for the transitions added below.
        setOrdering(0)
        addTransition(ChangeBounds())
        addTransition(ChangeTransform())
        addTransition(ChangeClipBounds())
    }
}
