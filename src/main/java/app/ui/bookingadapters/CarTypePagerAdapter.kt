/*
 * Supplies a ViewPager with one page per vehicle specification from SettingsController, each page
 * showing a vehicle image, passenger and luggage counts, a destination line and a quote area.
 * instantiateItem inflates a page and stores its binding in pageBindings by pager position. The
 * public show and set methods look that binding up and switch visibility between spinners, text
 * and a failure message. quoteLoaded and destinationSet are per-position flags shared across these
 * calls. Every method that reads pageBindings with !! needs instantiateItem to have run for that
 * position first.
 */
package app.ui.bookingadapters

import android.content.Context
import android.graphics.Paint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import app.presentation.ImageLoader
import app.ui.databinding.CarTypePageBasicBinding
import app.ui.helpers.ViewHelpers
import com.ralvirex.premiumapp3.services.SettingsController
import com.ralvirex.premiumapp3.utils.RalvirexIcons
import com.caronaapp.rs.R
import kotlin.math.abs

class CarTypePagerAdapter(
	private val context: Context,
	private val clickListener: (View) -> Unit
) : PagerAdapter() {
	val pageBindings = HashMap<Int, CarTypePageBasicBinding>()
	/**
	 * A position with no entry counts as not loaded. showQuoteLoading only changes the page while
	 * this is not true, and showQuoteFailed resets it to false.
	 */
	val quoteLoaded = HashMap<Int, Boolean>()
	/**
	 * Set to true by setDestinationText, after which showDestinationLoader leaves the destination
	 * views of that position alone.
	 */
	val destinationSet = HashMap<Int, Boolean>()

	override fun getCount(): Int {
		return SettingsController.getVehicleSpecifications().size
	}

	override fun isViewFromObject(view: View, `object`: Any): Boolean {
		// Each page object is the root view returned by instantiateItem, so an identity check is
		// enough.
		return view === `object`
	}

	override fun getPageTitle(position: Int): CharSequence {
		return SettingsController.getVehicleSpecifications()[position].name
	}

	/**
	 * The binding must be stored in pageBindings before showQuoteLoading and showDestinationLoader
	 * run below, because both fetch it with !!.
	 */
	override fun instantiateItem(container: ViewGroup, position: Int): Any {
		val bindings = CarTypePageBasicBinding.inflate(LayoutInflater.from(context))

		container.addView(bindings.root)
		pageBindings[position] = bindings
		// The tag carries the pager position, so clickListener can tell which page's card was
		// tapped.
		bindings.cardSelector.tag = position
		bindings.cardSelector.setOnClickListener { clickListener(it) }
		bindings.carImage.transitionName = ViewHelpers.concatWithInt("car_transition_", position)
		val vehicleSpecifications = SettingsController.getVehicleSpecifications()[position]
		// The image is keyed by the specification's own position field, which need not equal the
		// pager position.
		val index = vehicleSpecifications.position
		val image = ImageLoader.getVehicleImage(index)
		// A cached bitmap is shown at once. Otherwise the spinner takes its place and
		// loadVehicleImage is asked for that image index.
		if (image != null) {
			bindings.carImage.setImageBitmap(image)
			bindings.carImage.visibility = View.VISIBLE
			bindings.carImageLoader.visibility = View.INVISIBLE
		} else {
			bindings.carImage.visibility = View.INVISIBLE
			bindings.carImageLoader.visibility = View.VISIBLE
			ImageLoader.loadVehicleImage(index)
		}
		// Passing false removes the original-price row. Nothing changes if quoteLoaded is already
		// true for this position.
		showQuoteLoading(position, false)
		showDestinationLoader(position)
		// The OR adds strike-through while keeping the flags already set on the text.
		bindings.originalQuoteText.paintFlags =
			bindings.originalQuoteText.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG

		ViewHelpers.setIconText(RalvirexIcons.Icon.aci_passengers, RalvirexIcons.Icon.aci_passengers, bindings.passengerIcon)
		bindings.passengerText.text = vehicleSpecifications.passengerCount.toString()
		ViewHelpers.setIconText(RalvirexIcons.Icon.aci_luggage, RalvirexIcons.Icon.aci_luggage, bindings.luggageIcon)
		bindings.luggageText.text = vehicleSpecifications.luggageCount.toString()

		return bindings.root
	}

	override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
		container.removeView(`object` as View)
	}

	fun getPageBinding(position: Int): CarTypePageBasicBinding? {
		return pageBindings[position]
	}

	/**
	 * A null text keeps the spinner showing, but still marks the position as set, so later
	 * showDestinationLoader calls do nothing.
	 */
	fun setDestinationText(position: Int, text: String?) {
		destinationSet[position] = true
		val bindings = pageBindings[position]!!

		if (text != null) {
			bindings.destinationTextLoader.visibility = View.INVISIBLE
			bindings.destinationText.visibility = View.VISIBLE
			bindings.destinationText.text = text
		} else {
			bindings.destinationTextLoader.visibility = View.VISIBLE
			bindings.destinationText.visibility = View.INVISIBLE
		}
	}

	fun showDestinationLoader(position: Int) {
		// Comparing with true covers a missing entry: null is not true, so the spinner is shown.
		if (true != destinationSet[position]) {
			val bindings = pageBindings[position]!!
			bindings.destinationText.visibility = View.INVISIBLE
			bindings.destinationTextLoader.visibility = View.VISIBLE
		}
	}

	fun showQuoteFailed(position: Int, quoteErrorText: String?, destinationText: String?, isLoggedIn: Boolean) {
		val bindings = pageBindings[position]!!

		quoteLoaded[position] = false
		bindings.originalQuoteTextLoader.visibility = View.GONE
		bindings.quoteTextLoader.visibility = View.INVISIBLE
		bindings.quoteText.visibility = View.GONE
		bindings.quoteFailedText.visibility = View.VISIBLE
		bindings.quoteFailedText.text = quoteErrorText

		// With a destination text the text is shown. With none and isLoggedIn false both views are
		// hidden. With none and logged in they are left as they were.
		if (destinationText != null) {
			bindings.destinationText.visibility = View.VISIBLE
			bindings.destinationTextLoader.visibility = View.INVISIBLE
			bindings.destinationText.text = destinationText
		} else if (false == isLoggedIn) {
			bindings.destinationText.visibility = View.INVISIBLE
			bindings.destinationTextLoader.visibility = View.INVISIBLE
		}
	}

	fun showQuoteLoading(position: Int, hasOriginalQuote: Boolean) {
		val bindings = pageBindings[position]!!

		if (true != quoteLoaded[position]) {
			// true keeps the struck-through price slot with a spinner. false uses GONE, so the row
			// takes no space, unlike INVISIBLE.
			if (hasOriginalQuote) {
				bindings.originalQuoteText.visibility = View.INVISIBLE
				bindings.originalQuoteTextLoader.visibility = View.VISIBLE
			} else {
				bindings.originalQuoteText.visibility = View.GONE
				bindings.originalQuoteTextLoader.visibility = View.GONE
			}

			bindings.quoteFailedText.visibility = View.GONE
			bindings.quoteText.visibility = View.INVISIBLE
			bindings.quoteTextLoader.visibility = View.VISIBLE
		}
	}

	class PageFadeTransformer : ViewPager.PageTransformer {
		override fun transformPage(page: View, position: Float) {
			// The page at the centre (0) is fully opaque, at 0.5 it is half transparent, and from
			// 0.8 off-centre outward alpha stays at 0.2.
			page.alpha = (1 - abs(position)).coerceAtLeast(0.2f)
		}
	}
}
