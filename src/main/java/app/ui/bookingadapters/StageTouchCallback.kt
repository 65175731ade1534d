package app.ui.bookingadapters

import android.view.View
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.ralvirex.premiumapp3.utils.Utility

/**
 * Lets the stops of a journey be dragged up and down by their move icon. The dragged row is lifted
 * onto its card while it moves; the listener reorders the stops and puts the row back when it is
 * dropped.
 */
class StageTouchCallback(private val listener: StageMoveListener) : ItemTouchHelper.Callback() {

    interface StageMoveListener {
        fun onStageMoved(from: Int, to: Int)
        fun resetStageItem(viewHolder: AddressAdapter.ViewHolder)
    }

    /**
     * Only vertical drags; zero swipe flags mean no row can be swiped away.
     */
    override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int =
        makeMovementFlags(ItemTouchHelper.UP or ItemTouchHelper.DOWN, 0)

    // Drags start from the move icon only (StageTouchListener).
    override fun isLongPressDragEnabled() = false

    override fun isItemViewSwipeEnabled() = false

    override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean {
        // Called at each step of a drag with adapter positions; the listener must move its data so
        // later positions stay right.
        listener.onStageMoved(viewHolder.adapterPosition, target.adapterPosition)
        return true
    }

    /**
     * Never called, since swiping is disabled.
     */
    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
    }

    override fun onSelectedChanged(viewHolder: RecyclerView.ViewHolder?, actionState: Int) {
        super.onSelectedChanged(viewHolder, actionState)
        // The lifted look is applied only when a drag starts, and is undone through resetStageItem
        // in clearView.
        if (actionState == ItemTouchHelper.ACTION_STATE_DRAG && viewHolder is AddressAdapter.ViewHolder) {
            with(viewHolder.binding) {
                card.visibility = View.VISIBLE
                moveDiv.visibility = View.VISIBLE
                unselected.visibility = View.INVISIBLE
                root.rotation = 1f
                card.elevation = Utility.dpToPx(8)
                container.elevation = Utility.dpToPx(8)
            }
        }
    }

    override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
        super.clearView(recyclerView, viewHolder)
        // Assumes every row is an AddressAdapter.ViewHolder; any other holder type makes the cast
        // throw.
        listener.resetStageItem(viewHolder as AddressAdapter.ViewHolder)
    }
}
