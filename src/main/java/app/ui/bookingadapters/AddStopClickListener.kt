/*
 * Inserts an empty stop just before the final drop-off entry in the fragment's stage list, then
 * refreshes the list and the confirm state.
 */
package app.ui.bookingadapters

import android.view.View

class AddStopClickListener(private val adapter: AddressAdapter) : View.OnClickListener {
    override fun onClick(v: View?) {
        val fragment = adapter.addViaFragment
        fragment.stages!!.add(fragment.stages!!.size - 1, null)
        fragment.viaCount++
        fragment.stageAdapter!!.notifyDataSetChanged()
        fragment.updateConfirmEnabled()
    }
}
