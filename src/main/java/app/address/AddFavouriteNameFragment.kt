/*
 * Lets the user name a custom favourite for the address passed in the fragment arguments under
 * "ADDRESS", then save it. A text watcher on the name field enables the confirm button only when
 * the trimmed text is longer than one character. A tap on that button, or the keyboard's Done
 * action, calls saveFavourite, which hides the keyboard, shows a waiting progress state and starts
 * SaveFavourite. The result arrives through the EventBus-subscribed handleSaveFavouriteResponse,
 * which dismisses progress and navigates away on success. The binding is set in onCreateView and
 * must exist before onViewCreated and the handlers that use binding!!.
 */
package app.address

import android.os.Bundle
import android.text.Editable
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import androidx.transition.Slide
import androidx.transition.TransitionSet
import com.ralvirex.premiumapp3.events.EVENT_PROGRESS_VIEW
import com.ralvirex.premiumapp3.events.EVENT_SET_ACTION_BAR_TITLE
import com.ralvirex.premiumapp3.feed.SaveFavourite
import com.ralvirex.premiumapp3.feeddata.AppAddress
import com.ralvirex.premiumapp3.feeddata.FavouriteAddress
import com.ralvirex.premiumapp3.services.SettingsController
import com.ralvirex.premiumapp3.utils.Utility
import com.caronaapp.rs.R
import app.events.TextWatcherAdapter
import app.model.HideToastEvent
import app.model.ColoredMessage
import app.model.InsetEvent
import app.model.FavouriteRequest
import app.model.ShowMapEvent
import app.ui.databinding.FavouriteNameBinding
import org.greenrobot.eventbus.Subscribe

class AddFavouriteNameFragment : BaseBindingFragment<FavouriteNameBinding>(), TextView.OnEditorActionListener, View.OnClickListener {

    /**
     * Called with null from onViewCreated as well as through EventBus; the event itself is never
     * read, and the current insets come from presentationController, so the root is padded below
     * the status bar only when both binding and insets exist.
     */
    @Subscribe
    fun handleEventInset(event: InsetEvent?) {

        binding?.let { b ->
            presentationController.insets?.let { insets ->

                b.root.setPadding(0, insets.systemWindowInsetTop, 0, 0)
            }
        }
    }

    @Subscribe
    fun handleSaveFavouriteResponse(saveFavouriteResponse: FavouriteRequest) {

        // Responses for any other SaveFavourite action are ignored.
        if(saveFavouriteResponse.action == SaveFavourite.Action.AddCustom) {

            EVENT_PROGRESS_VIEW(EVENT_PROGRESS_VIEW.Status.PROGRESS_WAITING_DISMISS)

            if (saveFavouriteResponse.favourite) {

                // A missing "BACK_TO_FAVOURITES" entry reads as false, so the screen then returns
                // home rather than to the favourites list.
                if (requireArguments().getBoolean("BACK_TO_FAVOURITES")) {

                    presentationController.popBackStackTo("FavouritesListFragment", 0)
                }
                else {

                    presentationController.popToHome()
                }
            } else {

                ColoredMessage(R.string.add_favourite_failed, R.string.add_favourite_failed_msg, R.color.red, 5000)
            }
        }
    }

    override val fragmentName: String get() {

        return "AddFavouriteNameFragment"
    }

    override fun onClick(v: View) {

        // Only the confirm button is handled; if binding is null the click does nothing.
        binding?.let { b ->

            if (v == b.favouriteNameConfirm) {

                saveFavourite()
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, parent: ViewGroup?, savedInstanceState: Bundle?): View {

        val binding = FavouriteNameBinding.inflate(inflater, parent, false)

        this.binding = binding

        return binding.root
    }

    override fun onEditorAction(v: TextView, actionId: Int, event: KeyEvent?): Boolean {

        // Done saves only while the confirm button is enabled, so the keyboard obeys the same
        // length rule. Returning true consumes the action; false leaves other actions to their
        // default handling.
        if (actionId == EditorInfo.IME_ACTION_DONE) {

            binding!!.let { b ->

                if (b.favouriteNameConfirm.isEnabled) {

                    saveFavourite()
                    return true
                }
            }
        }

        return false
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Applies the current insets at once instead of waiting for the next InsetEvent.
        handleEventInset(null)

        binding!!.let { b ->

            b.favouriteName.setCustomTextWatcher(object : TextWatcherAdapter() {

                override fun afterTextChanged(s: Editable) {

                    HideToastEvent(true)

                    binding!!.let { b ->

                        if (b.favouriteName.text.trim().length > 1) {

                            b.favouriteNameConfirm.isEnabled = true
                            b.favouriteNameConfirm.alpha = 1f
                        } else {

                            b.favouriteNameConfirm.isEnabled = false
                            b.favouriteNameConfirm.alpha = 0.5f
                        }
                    }
                }
            })

            b.favouriteName.setCustomEditorAction(this)
            b.favouriteNameConfirm.setCardBackgroundColor(SettingsController.primaryColour)
            b.favouriteNameConfirm.setOnClickListener(this)
            // Starts disabled and dimmed until the watcher sees a valid name.
            b.favouriteNameConfirm.isEnabled = false
            b.favouriteNameConfirm.alpha = 0.5f

            EVENT_SET_ACTION_BAR_TITLE(navigationMode = EVENT_SET_ACTION_BAR_TITLE.NavigationMode.BACK)
            ShowMapEvent(false)
        }
    }

    override fun navigateBack() {

        // Back is acted on only while the fragment is visible; the keyboard is hidden before the
        // pop.
        if (isVisible) {

            Utility.hideKeyboard(binding!!.root)
            presentationController.popBackStack()
        }
    }

    /**
     * Enter and reenter share one set: the title and name field slide in from the top and the
     * confirm button from the bottom, each after a 350 ms delay over 350 ms, decelerating. Exit
     * and return slide the same views out with no delay over 350 ms, accelerating.
     */
    override fun setupTransitions() {

        val enterTransitionSet = TransitionSet()

        val slide = Slide(Gravity.TOP)
        slide.addTarget(R.id.nameTitle)
        slide.addTarget(R.id.favouriteName)
        slide.setStartDelay(350)
        slide.setDuration(350)
        slide.setInterpolator(DecelerateInterpolator())

        enterTransitionSet.addTransition(slide)
        val confirmSlide = Slide(Gravity.BOTTOM)
        confirmSlide.addTarget(R.id.favouriteNameConfirm)
        confirmSlide.setStartDelay(350)
        confirmSlide.setDuration(350)
        confirmSlide.setInterpolator(DecelerateInterpolator())

        enterTransitionSet.addTransition(confirmSlide)
        enterTransition = enterTransitionSet
        reenterTransition = enterTransitionSet

        val exitTransitionSet = TransitionSet()

        val slideExit = Slide(Gravity.TOP)
        slideExit.addTarget(R.id.nameTitle)
        slideExit.addTarget(R.id.favouriteName)
        slideExit.setDuration(350)
        slideExit.setInterpolator(AccelerateInterpolator())

        exitTransitionSet.addTransition(slideExit)
        val confirmSlideExit = Slide(Gravity.BOTTOM)
        confirmSlideExit.addTarget(R.id.favouriteNameConfirm)
        confirmSlideExit.setDuration(350)
        confirmSlideExit.setInterpolator(AccelerateInterpolator())

        exitTransitionSet.addTransition(confirmSlideExit)
        exitTransition = exitTransitionSet
        returnTransition = exitTransitionSet
    }

    /**
     * The "ADDRESS" argument is cast to AppAddress?, so a missing entry passes null. The progress
     * shown here is dismissed in handleSaveFavouriteResponse.
     */
    fun saveFavourite() {

        binding!!.let { b ->

            Utility.hideKeyboard(b.root)

            EVENT_PROGRESS_VIEW(EVENT_PROGRESS_VIEW.Status.PROGRESS_WAITING_SHOW)

            // The name is trimmed before saving; the button needs two characters besides spaces.
            SaveFavourite.perform(null, requireArguments().getSerializable("ADDRESS") as AppAddress?, FavouriteAddress.Category.Custom, b.favouriteName.text.trim(), SaveFavourite.Action.AddCustom)
        }
    }
}
