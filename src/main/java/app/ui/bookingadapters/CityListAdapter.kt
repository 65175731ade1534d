/*
 * Binds a fixed list of NationalAppCity entries to RecyclerView rows, one row per city, showing
 * its name, its link value and a globe icon.
 */
package app.ui.bookingadapters

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.data.NationalAppCity
import app.ui.databinding.IgoListItemBinding
import app.ui.helpers.ViewHelpers
import com.ralvirex.premiumapp3.utils.RalvirexIcons

class CityListAdapter internal constructor(
	private val mCities: List<NationalAppCity>,
) : RecyclerView.Adapter<CityListAdapter.CityViewHolder>() {

	override fun getItemCount(): Int = mCities.size

	override fun onBindViewHolder(holder: CityViewHolder, position: Int) {
		val entry = mCities[position]

		holder.binding.city.text = entry.name
		// The county label is filled from entry.link.
		holder.binding.county.text = entry.link
		ViewHelpers.setIconText(RalvirexIcons.Icon.aci_globe, RalvirexIcons.Icon.aci_globe, holder.binding.location)
	}

	override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CityViewHolder {
		val inflater = LayoutInflater.from(parent.context)
		// attachToParent is false because RecyclerView adds the row to the parent itself.
		val binding = IgoListItemBinding.inflate(inflater, parent, false)

		return CityViewHolder(binding)
	}

	class CityViewHolder internal constructor(binding: IgoListItemBinding) : RecyclerView.ViewHolder(binding.root) {
		val binding: IgoListItemBinding = binding
	}
}
