/*
 * Opens the add-address screen for the tapped row's stage type, passing that row's current
 * address, which may be null.
 */
package app.ui.bookingadapters

import android.view.View
import com.ralvirex.premiumapp3.feeddata.BookingContent

class StageClickListener(
    private val adapter: AddressAdapter,
    private val stageType: BookingContent.StageType,
    private val position: Int
) : View.OnClickListener {
    override fun onClick(v: View) {
        adapter.presentationController.showAddAddress(stageType, adapter.addresses[position], true)
    }
}
