/*
 * Shows a booking route as a vertical list of address rows: the first row is the pickup, the last
 * is the drop-off, and any rows between are via stops. Each bind works out the row's stage type
 * from its position alone and sets labels and icons to match. It also attaches fresh listeners
 * that capture this adapter and that position. Those listeners change the stage list and counters
 * held by addViaFragment and refresh its stage adapter, while taps on an address hand off to
 * presentationController.
 */
package app.ui.bookingadapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.RecyclerView
import app.address.AddViaFragment
import app.presentation.PresentationController
import app.ui.databinding.StageBoxBinding
import app.utils.IconTextUtils
import com.ralvirex.premiumapp3.feeddata.AppAddress
import com.ralvirex.premiumapp3.feeddata.BookingContent
import com.ralvirex.premiumapp3.services.SettingsController
import com.ralvirex.premiumapp3.utils.RalvirexIcons
import com.caronaapp.rs.R

class AddressAdapter(
    val presentationController: PresentationController,
    val addresses: List<AppAddress?>,
    val addViaFragment: AddViaFragment
): RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun getItemCount(): Int {
        return addresses.size
    }

    /**
     * Every row uses the same stage_box layout; how a row looks is decided only in
     * onBindViewHolder.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.stage_box, parent, false)
        return ViewHolder(StageBoxBinding.bind(view))
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val viewHolder = (holder as ViewHolder)
        val stageType: BookingContent.StageType
        // The pickup check comes first, so a one-entry list shows only a pickup row and never a
        // drop-off row.
        if (position == 0) {
            stageType = BookingContent.StageType.PICKUP
            viewHolder.binding.title.setText(R.string.pickup_title)
            viewHolder.binding.moveIcon.visibility = View.INVISIBLE
            viewHolder.binding.txtAddress.setHint(R.string.enter_a_pickup)
            viewHolder.binding.addViaIcon.visibility = View.GONE
            viewHolder.binding.removeViaIcon.visibility = View.GONE
            viewHolder.binding.dottedLine.visibility = View.VISIBLE
            viewHolder.binding.div.visibility = View.VISIBLE

        } else if (position == addresses.size - 1) {
            stageType = BookingContent.StageType.DROP_OFF
            viewHolder.binding.title.setText(R.string.dropoff_title)
            viewHolder.binding.txtAddress.setHint(R.string.enter_a_destination)
            viewHolder.binding.moveIcon.visibility = View.INVISIBLE
            // The plus icon hides once the list holds four entries (pickup, two vias, drop-off);
            // with three entries the drop-off is at position 2 and still shows it.
            viewHolder.binding.addViaIcon.visibility = if (addresses.size >= 4) View.GONE else View.VISIBLE
            viewHolder.binding.removeViaIcon.visibility = View.GONE
            viewHolder.binding.dottedLine.visibility = View.GONE
            viewHolder.binding.div.visibility = View.GONE
        } else {
            // Position 1 is VIA_1 and any other middle position is VIA_2, so with four entries
            // positions 1 and 2 map to VIA_1 and VIA_2.
            stageType = if (position == 1) BookingContent.StageType.VIA_1 else BookingContent.StageType.VIA_2
            viewHolder.binding.moveIcon.visibility = View.VISIBLE
            viewHolder.binding.title.setText(R.string.via_title)
            viewHolder.binding.txtAddress.setHint(R.string.enter_a_stop)
            viewHolder.binding.addViaIcon.visibility = View.GONE
            viewHolder.binding.removeViaIcon.visibility = View.VISIBLE
            viewHolder.binding.dottedLine.visibility = View.VISIBLE
            viewHolder.binding.div.visibility = View.VISIBLE
        }
        ViewCompat.setTranslationZ(viewHolder.binding.root, 10F)
        viewHolder.binding.addViaIcon.text = IconTextUtils.getIconText(RalvirexIcons.Icon.aci_plus)
        viewHolder.binding.moveIcon.text = IconTextUtils.getIconText(RalvirexIcons.Icon.aci_move)
        viewHolder.binding.removeViaIcon.text = IconTextUtils.getIconText(RalvirexIcons.Icon.aci_close)
        viewHolder.binding.selected.visibility = View.GONE

        // These are reset on each bind so a recycled row always shows the tappable text field
        // rather than state left from the position it showed before.
        viewHolder.binding.editAddress.visibility = View.GONE
        viewHolder.binding.txtAddress.visibility = View.VISIBLE
        // New listeners are made per bind, so each captures the position the row has now; a row
        // keeps that position until it is bound again, which the full data-set notifications in
        // the add and remove listeners trigger.
        viewHolder.binding.txtAddress.setOnClickListener(StageClickListener(this, stageType, position))
        viewHolder.binding.addViaIcon.setOnClickListener(AddStopClickListener(this))
        viewHolder.binding.removeViaIcon.setOnClickListener(RemoveStopClickListener(this, position))
        viewHolder.binding.moveIcon.setOnTouchListener(StageTouchListener(this, viewHolder))
        viewHolder.binding.card.setStrokeColor(SettingsController.secondaryColour)
        // A null entry is an unfilled stage; setting empty text lets the stage's hint show and
        // stops a recycled row keeping the previous address.
        val address = addresses[position]
        if (address != null) {
            viewHolder.binding.txtAddress.setText(address.addressText)
        } else {
            viewHolder.binding.txtAddress.setText("")
        }
    }

    class ViewHolder(
        val binding: StageBoxBinding
    ) : RecyclerView.ViewHolder(binding.root)
}
