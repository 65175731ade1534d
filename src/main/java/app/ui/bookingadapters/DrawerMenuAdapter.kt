/*
 * Shows the navigation drawer's rows from menuItems, which callers fill because the adapter never
 * adds to it. Row meaning is fixed by position: positions 0 to 3 each get an icon and a click
 * action, and later positions get an empty icon and do nothing when tapped. Binding stores the
 * position in the row's tag, and the view holder, acting as the click listener, reads it back to
 * close the drawer and run the matching PresentationController action.
 */
package app.ui.bookingadapters

import android.content.Context
import android.os.Handler
import android.text.SpannableString
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.presentation.PresentationController
import app.ui.databinding.DrawerRowBinding
import com.ralvirex.premiumapp3.services.SettingsController
import com.ralvirex.premiumapp3.utils.RalvirexIcons
import com.caronaapp.rs.R

class DrawerMenuAdapter(
    val context: Context,
    private val presentationController: PresentationController
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * The no-argument Handler uses the looper of the thread that constructs the adapter, and that
     * thread runs the delayed navigation.
     */
    private val handler = Handler()
    val menuItems: MutableList<String>

    init {
        menuItems = ArrayList()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.drawer_row, parent, false)
        return MenuViewHolder(DrawerRowBinding.bind(itemView))
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val menuViewHolder = holder as MenuViewHolder
        val item = menuItems[position]

        val translatedSettings = SettingsController.settings.translatedSettings
        // The fourth row shows the configurable driver onboarding text when one is set
        val text = if (position != 3 || translatedSettings.driverOnboardingText == null) {
            item
        } else {
            translatedSettings.driverOnboardingText!!
        }
        menuViewHolder.binding.rowItem.text = SpannableString(text)
        val icon = when (position) {
            0 -> RalvirexIcons.Icon.aci_your_rides.formattedName
            1 -> RalvirexIcons.Icon.aci_wallet.formattedName
            2 -> RalvirexIcons.Icon.aci_favourite_outline.formattedName
            3 -> RalvirexIcons.Icon.aci_steering_wheel.formattedName
            else -> ""
        }
        menuViewHolder.binding.menuIcon.text = icon
        // The tag is rewritten on every bind, so a recycled row always reports its current
        // position to onClick.
        menuViewHolder.binding.root.setOnClickListener(menuViewHolder)
        menuViewHolder.binding.root.tag = position
    }

    override fun getItemCount(): Int {
        return menuItems.size
    }

    inner class MenuViewHolder(val binding: DrawerRowBinding) : RecyclerView.ViewHolder(binding.root), View.OnClickListener {

        override fun onClick(v: View) {
            // If drawerManager is null the close is skipped and the action below still runs.
            presentationController.drawerManager?.close()

            when (v.tag as Int) {
                // Positions 0 to 2 navigate after a 300 ms delay, while position 3 opens its
                // custom tab at once.
                0 -> handler.postDelayed({ presentationController.showBookingList() }, 300)
                1 -> handler.postDelayed({ presentationController.showSelectPayment(true, true, true) }, 300)
                2 -> handler.postDelayed({ presentationController.showFavourites(false, null) }, 300)
                3 -> {
                    val translatedSettings = SettingsController.settings.translatedSettings
                    // The URL comes from the translated settings that also supply the row's
                    // optional label.
                    presentationController.openCustomTab(translatedSettings.driverOnboardingURL)
                }
            }
        }
    }
}
