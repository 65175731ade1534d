/*
 * Builds a sorted list of country entries once, at construction, from SettingsController data and
 * serves it to an AdapterView. With showFlags, every comma-separated area code of a country
 * becomes its own entry, and the closed view shows only the flag. Without it there is one entry
 * per country, carrying its display name. The list is not changed after init.
 */
package app.ui.bookingadapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView
import com.ralvirex.premiumapp3.services.SettingsController
import com.caronaapp.rs.R
import java.util.Locale

open class CountryAdapter(
	private var context: Context,
	private val showFlags: Boolean
) : BaseAdapter () {
	private val entries: ArrayList<CountryItem> = ArrayList()

	inner class CountryItem(val code: String, val name: String, val flagResId: Int)

	init {
		var flagResId: Int
		for (countryCode in SettingsController.countryCodes) {
			// An empty code maps to "country_other", and other codes are lowercased, e.g. "DE"
			// gives "country_de". getIdentifier returns 0 when no drawable matches, which the
			// fallback below catches.
			flagResId = context.resources.getIdentifier(
				String.format("country_%s", if (countryCode.isNotEmpty()) countryCode.lowercase(Locale.ENGLISH) else "other"), "drawable", context.packageName)

			if (flagResId <= 0)
				flagResId = R.drawable.country_other

			if (showFlags) {
				val codes = SettingsController.countryAreaCodes[countryCode]
				// For example, "1, 44" yields two entries, "1" and "44", with the same code and
				// flag. A country with no area codes adds nothing.
				codes?.split(",")?.map { it.trim() }?.forEach { entries.add(CountryItem(countryCode, it, flagResId)) }
			} else {
				// Countries without a display name are skipped.
				SettingsController.countryDisplayNames[countryCode]?.let {
					CountryItem(
						countryCode,
						it,
						flagResId
					)
				}?.let { entries.add(it) }
			}
		}

		// The sort is by name, which with flags is the area-code string, so "1", "44", "7" sort as
		// text, not as numbers.
		if (entries.size > 1)
			entries.sortWith(CountryComparator())
	}

	fun findDefaultPosition(): Int {
		val deviceCountry = Locale.getDefault().country

		// indexOfFirst gives -1 when no code matches the device region or the list is empty, and
		// coerceAtLeast turns that into 0.
		return entries.indexOfFirst { it.code.equals(deviceCountry, ignoreCase = true) }.coerceAtLeast(0)
	}

	fun buildItemView(position: Int, convertView: View?, parent: ViewGroup): View {
		// A recycled convertView is reused as is, so it must come from this same layout.
		val view = convertView ?: LayoutInflater.from(context).inflate(R.layout.country_flag_spinner_with_name, parent, false)

		view.findViewById<ImageView>(R.id.icon).setImageDrawable(context.getDrawable(entries[position].flagResId))
		view.findViewById<TextView>(R.id.countryName).text = entries[position].name

		return view
	}

	override fun getCount(): Int {
		return entries.size
	}

	override fun getItem(position: Int): Any {
		return entries[position]
	}

	override fun getItemId(position: Int): Long {
		return position.toLong()
	}

	override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
		return if (showFlags) {
			(convertView ?: LayoutInflater.from(context).inflate(
				R.layout.country_flag_spinner,
				parent,
				false)).also { it.findViewById<ImageView>(R.id.icon).setImageDrawable(context.getDrawable(entries[position].flagResId)) }
		} else buildItemView(position, convertView, parent)
	}

	override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View {
		return buildItemView(position, convertView, parent)
	}

	class CountryComparator : Comparator<CountryItem> {
		override fun compare(c1: CountryItem, c2: CountryItem): Int {
			// compareValues on strings sorts case-sensitively in natural String order.
			return compareValues(c1.name, c2.name)
		}
	}
}
