/*
 * Removes the stop at the position captured when its row was bound, then lowers the via count and
 * refreshes the list and the confirm state.
 */
package app.ui.bookingadapters

import android.view.View

class RemoveStopClickListener(private val adapter: AddressAdapter, private val position: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        val fragment = adapter.addViaFragment
        fragment.stages!!.removeAt(position)
        fragment.viaCount--
        fragment.stageAdapter!!.notifyDataSetChanged()
        fragment.updateConfirmEnabled()
    }
}
