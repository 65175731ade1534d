package app.ui.bookingadapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.ui.databinding.TravelProgramItemBinding
import com.caronaapp.rs.R
import com.ralvirex.premiumapp3.feeddata.GetTravelProgramContent
import com.ralvirex.premiumapp3.utils.Utility

/**
 * Rows of the travel programmes to choose from: the name, and the balance left when it has one.
 */
class TravelProgramAdapter(
	private val programs: List<GetTravelProgramContent>,
	private val onProgramSelected: (GetTravelProgramContent) -> Unit
) : RecyclerView.Adapter<TravelProgramAdapter.TravelProgramViewHolder>() {

	/**
	 * The list is fixed at construction; showing other programmes needs a new adapter.
	 */
	override fun getItemCount(): Int = programs.size

	override fun onBindViewHolder(holder: TravelProgramViewHolder, position: Int) {
		val program = programs[position]

		holder.binding.travelProgramName.text = program.name
		// Rows without a balance hide the field, so a recycled row loses an earlier balance.
		if (program.hasBalance()) {
			holder.binding.travelProgramBalance.visibility = View.VISIBLE
			holder.binding.travelProgramBalance.text = holder.itemView.context.getString(R.string.travel_program_balance,
				Utility.formatPrice(null, program.balance))
		} else {
			holder.binding.travelProgramBalance.visibility = View.GONE
		}
		holder.binding.root.setOnClickListener { onProgramSelected(program) }
	}

	override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TravelProgramViewHolder =
		TravelProgramViewHolder(TravelProgramItemBinding.inflate(LayoutInflater.from(parent.context), parent, false))

	class TravelProgramViewHolder(val binding: TravelProgramItemBinding) : RecyclerView.ViewHolder(binding.root)
}
