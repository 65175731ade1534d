package app.ui.bookingadapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.ui.databinding.FavouritesListItemBinding
import com.caronaapp.rs.R
import com.ralvirex.premiumapp3.feeddata.FavouriteAddress
import com.ralvirex.premiumapp3.utils.RalvirexIcons
import unnamed.FavouriteRowClickListener

/**
 * The favourites list: Home, then Work (an empty slot of its category when not saved yet), then
 * the named favourites. A row click reports (favourite, false), the edit button (favourite, true).
 */
class FavouritesAdapter(
    private val iconColour: Int,
    private val onFavouriteClicked: (FavouriteAddress, Boolean) -> Unit
) : RecyclerView.Adapter<FavouritesAdapter.FavouriteViewHolder>() {

    private val items = ArrayList<FavouriteAddress>()

    /**
     * Home and Work always take positions 0 and 1, even for null favourites; custom ones follow in
     * their list order.
     */
    fun updateItems(favourites: List<FavouriteAddress>?) {
        items.clear()
        items.add(slot(favourites, FavouriteAddress.Category.Home))
        items.add(slot(favourites, FavouriteAddress.Category.Work))
        // Custom favourites are filtered by category only, so empty ones are listed too.
        favourites?.filter { it.category == FavouriteAddress.Category.Custom }?.let { items.addAll(it) }
        notifyDataSetChanged()
    }

    /**
     * Takes the first non-empty favourite of the category, otherwise a new empty one of that
     * category fills the slot.
     */
    private fun slot(favourites: List<FavouriteAddress>?, category: FavouriteAddress.Category): FavouriteAddress =
        favourites?.firstOrNull { it.category == category && !it.isEmpty } ?: FavouriteAddress().also { it.category = category }

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: FavouriteViewHolder, position: Int) {
        val favourite = items[position]
        val binding = holder.binding
        binding.favouriteRowIcon.text = when (favourite.category) {
            FavouriteAddress.Category.Home -> RalvirexIcons.Icon.aci_home.formattedName
            FavouriteAddress.Category.Work -> RalvirexIcons.Icon.aci_work.formattedName
            else -> RalvirexIcons.Icon.aci_favourite_outline.formattedName
        }
        binding.favouriteRowIcon.setTextColor(iconColour)
        // Only a non-empty custom favourite shows its own name; Home and Work always show their
        // fixed labels.
        binding.favouriteRowName.text = when {
            !favourite.isEmpty && favourite.category == FavouriteAddress.Category.Custom -> favourite.name
            favourite.category == FavouriteAddress.Category.Home -> holder.itemView.context.getString(R.string.favourite_home)
            favourite.category == FavouriteAddress.Category.Work -> holder.itemView.context.getString(R.string.favourite_work)
            else -> favourite.name
        }
        // Empty rows hide the edit button and drop its listener, so a recycled row cannot edit an
        // earlier favourite.
        if (favourite.isEmpty) {
            binding.favouriteRowAddress.setText(R.string.favourites_add_slot)
            binding.favouriteRowEdit.visibility = View.GONE
            binding.favouriteRowEdit.setOnClickListener(null)
        } else {
            binding.favouriteRowAddress.text = favourite.addressText
            binding.favouriteRowEdit.text = RalvirexIcons.Icon.aci_pencil.formattedName
            binding.favouriteRowEdit.visibility = View.VISIBLE
            binding.favouriteRowEdit.setOnClickListener(FavouriteRowClickListener(1, onFavouriteClicked, favourite))
        }
        binding.root.setOnClickListener(FavouriteRowClickListener(0, onFavouriteClicked, favourite))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FavouriteViewHolder =
        FavouriteViewHolder(FavouritesListItemBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    class FavouriteViewHolder(val binding: FavouritesListItemBinding) : RecyclerView.ViewHolder(binding.root)
}
