package app.ui.controls.swipe

import android.view.View
import androidx.customview.widget.ViewDragHelper
import com.ralvirex.premiumapp3.ui.controls.SwipeLayout
import com.ralvirex.premiumapp3.ui.controls.SwipeLayout.Companion.swipeWidthOf

/**
 * Drags a SwipeLayout's card sideways: right (offset > 0) towards the default action, left
 * (offset < 0) towards the remove action, each only while that side is enabled. Let go past one
 * action width, the card slides fully open and the action fires once it rests there; otherwise it
 * slides back.
 */
class SwipeDragCallback(private val swipeLayout: SwipeLayout) : ViewDragHelper.Callback() {

    /**
     * Only the card can be grabbed, and nothing can be while swiping is switched off.
     */
    override fun tryCaptureView(child: View, pointerId: Int) = swipeLayout.enabledSwipe && child == swipeLayout.dragCard

    override fun getViewHorizontalDragRange(child: View) = swipeLayout.viewWidth

    override fun clampViewPositionHorizontal(child: View, left: Int, dx: Int): Int {
        // An offset towards a disabled side is pinned to 0 before the range clamp. Left > 0 needs
        // leftEnabled, and left < 0 needs rightEnabled.
        val allowed = if (left > 0 && !swipeLayout.leftEnabled || left < 0 && !swipeLayout.rightEnabled) 0 else left
        return SwipeLayout.clampOffset(swipeLayout, allowed)
    }

    override fun clampViewPositionVertical(child: View, top: Int, dy: Int) = child.top

    override fun onViewPositionChanged(changedView: View, left: Int, top: Int, dx: Int, dy: Int) {
        swipeLayout.offset = left
        // 1 means at least one action width to the right, 2 at least one to the left, 0 in
        // between.
        val state = when {
            left >= SwipeLayout.actionWidth -> 1
            left <= -SwipeLayout.actionWidth -> 2
            else -> 0
        }
        // Vibrates once per threshold crossing, not on every move.
        if (state != swipeLayout.swipeState) {
            swipeLayout.swipeState = state
            SwipeLayout.vibrate(swipeLayout)
        }
    }

    override fun onViewReleased(releasedChild: View, xvel: Float, yvel: Float) {
        // Fling velocity is ignored. Only the state at release picks fully open right, fully open
        // left or back to 0.
        swipeLayout.settleDragCard(when (swipeLayout.swipeState) {
            1 -> swipeLayout.swipeWidthOf
            2 -> -swipeLayout.swipeWidthOf
            else -> 0
        })
    }

    override fun onViewDragStateChanged(state: Int) {
        // Reports only once the card has stopped, so the action follows the settle.
        if (state == ViewDragHelper.STATE_IDLE) {
            SwipeLayout.notifyActionChanged(swipeLayout)
        }
    }
}
