package app.events

import l.e0.b0

class MarkerTransitionSet : b0() {
    init {
        // Zero selects the ordering mode for the transitions added below.
        M(0)
        K(l.e0.c())
        K(l.e0.e())
        K(l.e0.d_2())
    }
}
