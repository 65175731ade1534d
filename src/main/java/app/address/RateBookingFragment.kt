/*
 * Lets the user rate a booking with one to five stars, pick feedback chips tied to that rating,
 * optionally write a message, and submit it. show passes the booking id in the arguments bundle.
 * onCreate loads the booking, onCreateView builds the binding by hand, and onViewCreated wires the
 * listeners and applies the starting rating. Each star tap clears the chip cloud, and
 * updateStarRating refills it from SettingsController's rating options, adding an extra "other"
 * chip at index chips.size that toggles the message card. Confirm joins the selected chip labels
 * and the message into one string for RateJourney.perform, and the event bus later delivers a
 * BookingRatingResponse that re-enables the button.
 */
package app.address

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.widget.RelativeLayout

import androidx.core.content.ContextCompat
import androidx.transition.Slide
import androidx.transition.TransitionSet

import com.ralvirex.premiumapp3.events.EVENT_SET_ACTION_BAR_TITLE
import com.ralvirex.premiumapp3.feed.RateJourney
import com.ralvirex.premiumapp3.feeddata.BookingContent
import com.ralvirex.premiumapp3.services.BookingListController
import com.ralvirex.premiumapp3.services.SettingsController
import com.ralvirex.premiumapp3.ui.dialogs.CustomMessageDialogFragment
import com.caronaapp.rs.R

import org.greenrobot.eventbus.Subscribe

import app.ui.databinding.RateBookingBinding
import app.model.BookingRatingResponse
import app.model.DialogConfig
import app.model.ColoredMessage
import app.model.InsetEvent
import app.model.ShowMapEvent
import app.presentation.PresentationController
import app.ui.chips.ChipSelectionListener

class RateBookingFragment :
    BaseBindingFragment<RateBookingBinding>(),
    View.OnClickListener {

    companion object {
        @JvmStatic
        fun show(presentationController: PresentationController, bookingId: Int) {
            val bundle = Bundle()
            // The literal key must stay equal to BUNDLE_BOOKING_ID, because onCreate reads the id
            // back through that constant.
            bundle.putInt("BOOKING_ID", bookingId)
            presentationController.showFragment(
                R.id.fragmentContainer,
                RateBookingFragment(),
                "RateBookingFragment",
                bundle
            )
        }

        private const val BUNDLE_STAR_RATING = "RATING"
        private const val BUNDLE_BOOKING_ID = "BOOKING_ID"
    }

    /**
     * Looked up by id in onCreate. Its vendorRating is the starting star rating when there is no
     * saved state.
     */
    private var booking: BookingContent? = null
    /**
     * 0 means no star is chosen yet. Values 1 to 5 index the rating options as starRating - 1.
     */
    private var starRating = 0
    /**
     * Stays -1 only until onCreate reads the arguments. Bundle.getInt yields 0 if the key is
     * absent.
     */
    private var bookingId = -1

    @Subscribe
    public fun handleEventInset(event: InsetEvent?) {
        binding?.apply {
            presentationController.insets?.let {
                // Keep the screen content below the system bars
                rateBookingScreen.setPadding(0, it.systemWindowInsetTop, 0, 0)
            }
        }
    }

    @Subscribe
    fun handleRatingResponse(bookingRatingResponse: BookingRatingResponse) {
        // The button is re-enabled on both success and failure, undoing the disable done in
        // onClick when the rating was sent.
        binding!!.confirmBtn.isEnabled = true
        if (bookingRatingResponse.isSuccessful) {
            // The booking object keeps the submitted rating, so later reads of it show the new
            // stars.
            booking?.vendorRating = starRating
            // The dialog's confirm listener leaves this screen through navigateBack.
            DialogConfig(
                title = R.string.thank_you_feedback,
                message = R.string.thank_you_feedback_message,
                purpose = CustomMessageDialogFragment.DialogPurpose.CONFIRM,
                style = CustomMessageDialogFragment.DialogStyle.ONE_ICON,
                confirmListener = object :
                    CustomMessageDialogFragment.OnMessageDialogListener {
                    override fun onConfirm(tag: String?) {
                        navigateBack()
                    }
                }
            )
        } else {
            ColoredMessage(
                R.string.rating_failed,
                R.string.rating_failed_message,
                R.color.red,
                5000
            )
        }
    }

    public override fun onClick(view: View) {
        if (null != binding) {
            if (view === binding!!.confirmBtn) {
                // Disabled until handleRatingResponse arrives, so repeated taps cannot send the
                // rating twice.
                binding!!.confirmBtn.isEnabled = false
                val builder = StringBuilder()

                // Collects the labels of the selected chips, separated by commas. Example: chips
                // ["Late", "Rude", "Clean"] with indices 0 and 2 selected give "Late, Clean".
                if (null != getChips() && getChips()!!.isNotEmpty()) {
                    for (i in 0 until getChips()!!.size) {
                        if (binding!!.chipCloud.isChipSelected(i)) {
                            val chip: String = getChips()!![i]
                            if (builder.isNotEmpty()) {
                                builder.append(", ")
                            }
                            builder.append(chip)
                        }
                    }
                }
                // The message is added only when the rating has no chips (the card is then always
                // shown) or when the "other" chip at index chips.size is selected. Continuing the
                // example with "other" selected and the message "Dirty car", the result is "Late,
                // Clean, Dirty car".
                if ((null == getChips() || getChips()!!.isEmpty()) || binding!!.chipCloud.isChipSelected(
                        getChips()!!.size
                    )
                ) {
                    if (binding!!.messageTxt.text.toString().isNotEmpty()) {
                        if (builder.isNotEmpty()) {
                            builder.append(", ")
                        }
                        builder.append(binding!!.messageTxt.text)
                    }
                }
                // Sends the id, the current stars and the joined text. The reply comes back later
                // through handleRatingResponse.
                RateJourney.perform(bookingId, starRating, builder.toString())
            } else if (view === binding!!.star1) {
                // Tapping the star that is already chosen does nothing, so its chips and
                // selections are kept. Otherwise the cloud is emptied first, because
                // updateStarRating only appends chips.
                if (starRating != 1) {
                    binding!!.chipCloud.removeAllViews()
                    updateStarRating(1)
                }
            } else if (view === binding!!.star2) {
                if (starRating != 2) {
                    binding!!.chipCloud.removeAllViews()
                    updateStarRating(2)
                }
            } else if (view === binding!!.star3) {
                if (starRating != 3) {
                    binding!!.chipCloud.removeAllViews()
                    updateStarRating(3)
                }
            } else if (view === binding!!.star4) {
                if (starRating != 4) {
                    binding!!.chipCloud.removeAllViews()
                    updateStarRating(4)
                }
            } else if (view === binding!!.star5) {
                if (starRating != 5) {
                    binding!!.chipCloud.removeAllViews()
                    updateStarRating(5)
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs before any view exists, so booking is ready by the time onViewCreated reads
        // vendorRating.
        bookingId = argumentsOrCreate.getInt(BUNDLE_BOOKING_ID)
        booking = BookingListController.findBookingById(bookingId)
    }

    public override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view: View = inflater.inflate(
            R.layout.rate_booking,
            container,
            false
        )

        // Every view is looked up through findRequiredView, so a missing id fails at once and
        // names the resource instead of failing later on a null.
        binding = RateBookingBinding(
            root = view as RelativeLayout,
            bookingRating = findRequiredView(view, R.id.bookingRating),
            chipCloud = findRequiredView(view, R.id.chipCloud),
            chipCloudContainer = findRequiredView(view, R.id.chipCloudContainer),
            confirmBtn = findRequiredView(view, R.id.confirmBtn),
            messageCard = findRequiredView(view, R.id.messageCard),
            messageTxt = findRequiredView(view, R.id.messageTxt),
            rateBookingScreen = findRequiredView(view, R.id.rateBookingScreen),
            ratingDescriptionTxt = findRequiredView(view, R.id.ratingDescriptionTxt),
            ratingNameTxt = findRequiredView(view, R.id.ratingNameTxt),
            star1 = findRequiredView(view, R.id.star1),
            star2 = findRequiredView(view, R.id.star2),
            star3 = findRequiredView(view, R.id.star3),
            star4 = findRequiredView(view, R.id.star4),
            star5 = findRequiredView(view, R.id.star5),
            txtRatingTitleText = findRequiredView(view, R.id.txtRatingTitleText)
        )

        return binding!!.root
    }

    // Looks up a view of the layout and fails with its resource name when it is missing
    private fun <T : View> findRequiredView(root: View, id: Int): T =
        root.findViewById(id)
            ?: throw NullPointerException(
                "Missing required view with ID: " + root.resources.getResourceName(id)
            )

    public override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Only the star rating is stored here. onViewCreated rebuilds the chips for that rating
        // from it.
        outState.putInt(BUNDLE_STAR_RATING, starRating)
    }

    public override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Applies the current insets right away instead of waiting for the next InsetEvent.
        handleEventInset(null)

        binding!!.confirmBtn.setCardBackgroundColor(SettingsController.createButtonColorStateList())
        binding!!.confirmBtn.isSelected = true
        binding!!.confirmBtn.isEnabled = true
        binding!!.confirmBtn.setOnClickListener(this)
        binding!!.star1.setOnClickListener(this)
        binding!!.star2.setOnClickListener(this)
        binding!!.star3.setOnClickListener(this)
        binding!!.star4.setOnClickListener(this)
        binding!!.star5.setOnClickListener(this)

        // The "other" chip sits right after the rating's chips and toggles the message card
        binding!!.chipCloud.setChipListener(object : ChipSelectionListener {
            override fun chipDeselected(index: Int) {
                val chips = getChips()
                // Only the extra "other" chip, added last at index chips.size, changes the message
                // card. Deselecting a regular chip leaves the card as it is.
                if (chips != null && index == chips.size) {
                    binding!!.messageCard.visibility = View.INVISIBLE
                }
            }

            override fun chipSelected(index: Int) {
                val chips = getChips()
                if (chips != null && index == chips.size) {
                    binding!!.messageCard.visibility = View.VISIBLE
                }
            }
        })

        // A saved rating takes priority over the booking's stored one. A rating of 0 leaves only
        // the stars visible.
        val savedStarRating: Int = if (savedInstanceState != null) {
            savedInstanceState.getInt(BUNDLE_STAR_RATING, 0)
        } else {
            booking!!.vendorRating
        }
        updateStarRating(savedStarRating)
        EVENT_SET_ACTION_BAR_TITLE(
            navigationMode = EVENT_SET_ACTION_BAR_TITLE.NavigationMode.BACK
        )
        ShowMapEvent(false)
    }

    override val fragmentName: String get() {
        return "RateBookingFragment"
    }

    /**
     * The back stack is popped only while this fragment is visible, so a dialog confirm that
     * arrives after the screen is hidden does not pop anything.
     */
    override fun navigateBack() {
        if (this.isVisible) presentationController.popBackStack()
    }

    /**
     * Enter and reenter share one set, and exit and return share another. Header views slide from
     * the top and the confirm button from the bottom, all over 350 ms. Entering decelerates and
     * leaving accelerates.
     */
    override fun setupTransitions() {
        val enterTransitionSet = TransitionSet().apply {
            val headerSlide =
                Slide(Gravity.TOP).apply {
                    addTarget(R.id.txtRatingTitleText)
                    addTarget(R.id.bookingRating)
                    addTarget(R.id.ratingNameTxt)
                    addTarget(R.id.ratingDescriptionTxt)
                    addTarget(R.id.chipCloudContainer)
                    duration = 350L
                    interpolator = DecelerateInterpolator()
                }
            addTransition(headerSlide)

            //confirm para baixo
            val confirmSlide = Slide(Gravity.BOTTOM).also {
                it.addTarget(R.id.confirmBtn)
                it.duration = 350L
                it.interpolator = DecelerateInterpolator()
            }
            addTransition(confirmSlide)
        }

        enterTransition = enterTransitionSet
        reenterTransition = enterTransitionSet

        // exit
        val exitTransitionSet = TransitionSet().apply {
            val headerSlide =
                Slide(Gravity.TOP).apply {
                    addTarget(R.id.txtRatingTitleText)
                    addTarget(R.id.bookingRating)
                    addTarget(R.id.ratingNameTxt)
                    addTarget(R.id.ratingDescriptionTxt)
                    addTarget(R.id.chipCloudContainer)
                    duration = 350L
                    interpolator = AccelerateInterpolator()
                }
            addTransition(headerSlide)

            //confirm para baixo
            val confirmSlide = Slide(Gravity.BOTTOM).also {
                it.addTarget(R.id.confirmBtn)
                it.duration = 350L
                it.interpolator = AccelerateInterpolator()
            }
            addTransition(confirmSlide)
        }

        exitTransition = exitTransitionSet
        returnTransition = exitTransitionSet
    }

    /**
     * Reads the rating options again on every call. The index is starRating - 1, so this is only
     * meaningful for ratings 1 to 5, and it may return null or an empty array when a rating has no
     * chips.
     */
    fun getChips(): Array<String>? {
        val ratingOptions = SettingsController.getRatingOptions()
        return ratingOptions[starRating - 1].chips
    }

    /**
     * Stores the rating first, because getChips and the title lookups below read this.starRating.
     */
    fun updateStarRating(starRating: Int) {
        this.starRating = starRating
        // With no rating, every element except the stars is hidden.
        if (starRating == 0) {
            binding!!.ratingNameTxt.visibility = View.INVISIBLE
            binding!!.ratingDescriptionTxt.visibility = View.INVISIBLE
            binding!!.chipCloud.visibility = View.INVISIBLE
            binding!!.messageCard.visibility = View.INVISIBLE
            binding!!.confirmBtn.visibility = View.INVISIBLE
        } else {
            binding!!.ratingNameTxt.visibility = View.VISIBLE
            binding!!.ratingDescriptionTxt.visibility = View.VISIBLE
            // When the rating has no chips, there is no "other" chip to open the message card, so
            // the card is shown directly.
            if (null == getChips() || getChips()!!.isEmpty()) {
                binding!!.chipCloud.visibility = View.GONE
                binding!!.messageCard.visibility = View.VISIBLE
            } else {
                binding!!.chipCloud.visibility = View.VISIBLE
                // Without this check, a card left open from an earlier state would be hidden.
                if (binding!!.chipCloud.isChipSelected(getChips()!!.size)) {
                    binding!!.messageCard.visibility = View.INVISIBLE
                }
                // Five stars gets its own pair of chip colors; every other rating uses the shared
                // pair.
                if (starRating == 5) {
                    binding!!.chipCloud.setSelectedColor(ContextCompat.getColor(requireContext(), R.color.chip_5_selected_color))
                    binding!!.chipCloud.setUnselectedColor(
                        ContextCompat.getColor(
                            requireContext(),
                            R.color.chip_5_deselected_color
                        )
                    )
                } else {
                    binding!!.chipCloud.setSelectedColor(ContextCompat.getColor(requireContext(), R.color.chip_selected_color))
                    binding!!.chipCloud.setUnselectedColor(
                        ContextCompat.getColor(
                            requireContext(),
                            R.color.chip_deselected_color
                        )
                    )
                }
                // Chips are added in array order so that chip index i matches getChips()[i]. This
                // matching is what onClick relies on, and it puts "other" at index chips.size.
                for (chip in getChips()!!) {
                    binding!!.chipCloud.addChip(chip, false)
                }
                // The "other" chip starts selected exactly when the message card is visible.
                // Example: moving from a rating without chips (card visible) to one with chips
                // adds "other" already selected, so the card and chip stay in step.
                binding!!.chipCloud.addChip(
                    getString(R.string.rating_other),
                    binding!!.messageCard.visibility == View.VISIBLE
                )
            }
            binding!!.confirmBtn.visibility = View.VISIBLE
            binding!!.ratingNameTxt.text = SettingsController.getRatingOptions()[starRating - 1].title
            binding!!.ratingDescriptionTxt.text =
                SettingsController.getRatingOptions()[starRating - 1].subtitle
        }
        // The chosen star gets full alpha and plays its animation. The others are only ever
        // lowered to 0.5, never raised. Example: rating 3 sets star3 to 1 and caps stars 1, 2, 4
        // and 5 at 0.5, while rating 0 dims all five.
        val stars = arrayOf(binding!!.star1, binding!!.star2, binding!!.star3, binding!!.star4, binding!!.star5)
        for (i in stars.indices) {
            if (i == starRating - 1) {
                stars[i].alpha = 1f
                stars[i].playAnimation()
            } else {
                if (stars[i].alpha > 0.5f) {
                    stars[i].alpha = .5f
                }
            }
        }
    }
}
