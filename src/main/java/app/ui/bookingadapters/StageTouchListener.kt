package app.ui.bookingadapters

import android.annotation.SuppressLint
import android.view.MotionEvent
import android.view.View

/**
 * Starts dragging a stop as soon as its move icon is touched.
 */
class StageTouchListener(private val adapter: AddressAdapter, private val viewHolder: AddressAdapter.ViewHolder) : View.OnTouchListener {
    @SuppressLint("ClickableViewAccessibility")
    override fun onTouch(v: View, event: MotionEvent): Boolean {
        // Consuming the down touch starts the drag at once; with no itemTouchHelper nothing moves
        // but the touch is still consumed.
        if (event.actionMasked == MotionEvent.ACTION_DOWN) {
            adapter.addViaFragment.itemTouchHelper?.startDrag(viewHolder)
            return true
        }
        return false
    }
}
