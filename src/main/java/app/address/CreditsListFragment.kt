package app.address

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.model.InsetEvent
import app.model.ShowMapEvent
import app.ui.databinding.AboutListBinding
import com.caronaapp.rs.R
import com.ralvirex.premiumapp3.events.EVENT_SET_ACTION_BAR_TITLE
import com.ralvirex.premiumapp3.utils.Utility
import org.greenrobot.eventbus.Subscribe

/**
 * The credits for the software the app is built with (R.array.credits_items, one
 * "name|author and licence" entry each), opened from the About screen.
 */
class CreditsListFragment : BaseBindingFragment<AboutListBinding>() {

    @Subscribe
    fun handleEventInset(event: InsetEvent?) {
        // Only the top inset is used. Until insets are known, the padding is left as it is.
        val insets = presentationController.insets ?: return
        binding?.root?.setPadding(0, insets.systemWindowInsetTop, 0, 0)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = AboutListBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        handleEventInset(null)
        binding!!.listTitle.setText(R.string.credits_title)
        binding!!.list.layoutManager = LinearLayoutManager(context)
        // Each entry is split on "|". An entry without one gives a single item and shows an empty
        // second line.
        binding!!.list.adapter = CreditsAdapter(resources.getStringArray(R.array.credits_items).map { it.split("|") })

        ShowMapEvent(false)
        EVENT_SET_ACTION_BAR_TITLE(navigationMode = EVENT_SET_ACTION_BAR_TITLE.NavigationMode.BACK)
    }

    override fun setupTransitions() {
        Utility.setupTransitions(this, R.id.listTitle, R.id.list)
    }

    override val fragmentName: String get() = "CreditsListFragment"

    /** Two lines a row: the name, then its author and licence. */
    class CreditsAdapter(private val credits: List<List<String>>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        /**
         * The row layout is the platform's two-line item. The text views are looked up on each
         * bind rather than held by the holder.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
            object : RecyclerView.ViewHolder(LayoutInflater.from(parent.context)
                .inflate(android.R.layout.simple_list_item_2, parent, false)) {}

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            // split always returns at least one element, so index 0 is always there.
            holder.itemView.findViewById<TextView>(android.R.id.text1).text = credits[position][0]
            // getOrElse keeps an entry without "|" from failing.
            holder.itemView.findViewById<TextView>(android.R.id.text2).text = credits[position].getOrElse(1) { "" }
        }

        override fun getItemCount(): Int = credits.size
    }
}
