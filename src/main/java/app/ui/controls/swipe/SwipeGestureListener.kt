package app.ui.controls.swipe

import android.view.GestureDetector
import android.view.MotionEvent
import com.ralvirex.premiumapp3.ui.controls.SwipeLayout

/**
 * Taps that reach a SwipeLayout: a tap on a card left open slides it back.
 */
class SwipeGestureListener(private val swipeLayout: SwipeLayout) : GestureDetector.SimpleOnGestureListener() {

    /**
     * Claims the down event. Without it the detector reports no tap.
     */
    override fun onDown(e: MotionEvent) = true

    override fun onSingleTapUp(e: MotionEvent): Boolean {
        // The tap stays unconsumed here, so it reaches other handlers.
        if (swipeLayout.isClosed) {
            return false
        }
        swipeLayout.close()
        return true
    }
}
