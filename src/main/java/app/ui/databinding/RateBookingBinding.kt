package app.ui.databinding

import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import app.ui.chips.ChipCloud
import com.airbnb.lottie.LottieAnimationView
import com.google.android.material.card.MaterialCardView

/**
 * Binding for the rating screen (rate_booking): five stars, the chips of the chosen rating, the
 * free-text card and the confirm button. RateBookingFragment looks the views up itself.
 */
class RateBookingBinding(
    root: RelativeLayout,
    @JvmField val bookingRating: LinearLayout,
    @JvmField val chipCloud: ChipCloud,
    @JvmField val chipCloudContainer: LinearLayout,
    @JvmField val confirmBtn: MaterialCardView,
    @JvmField val messageCard: MaterialCardView,
    @JvmField val messageTxt: EditText,
    @JvmField val rateBookingScreen: LinearLayout,
    @JvmField val ratingDescriptionTxt: TextView,
    @JvmField val ratingNameTxt: TextView,
    @JvmField val star1: LottieAnimationView,
    @JvmField val star2: LottieAnimationView,
    @JvmField val star3: LottieAnimationView,
    @JvmField val star4: LottieAnimationView,
    @JvmField val star5: LottieAnimationView,
    @JvmField val txtRatingTitleText: TextView
) : ViewBinding {
    private val rootView: RelativeLayout = root

    /**
     * getRoot must stay a method because ViewBinding declares it; the narrower RelativeLayout type
     * spares callers a cast.
     */
    override fun getRoot(): RelativeLayout = rootView
}
