/*
 * Reads a favourite id and a back-navigation flag from the arguments, looks the favourite up
 * through AddressController and fills the name and address views from it. Every click goes through
 * one onClick: the address row opens the add-favourite screen for the same id and category, save
 * shows a progress indicator and posts an UpdateName request, and delete asks for confirmation
 * before posting a delete. Results come back as EventBus events to the @Subscribe handlers, which
 * dismiss the progress indicator and then either pop the back stack or show a red message for 5000
 * ms.
 */
package app.address

import android.os.Bundle
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import androidx.transition.Fade
import androidx.transition.Slide
import androidx.transition.TransitionSet
import app.events.TextWatcherAdapter
import app.model.ColoredMessage
import app.model.FavouriteDeleted
import app.model.DialogConfig
import app.model.FavouriteRequest
import app.model.InsetEvent
import app.model.ShowMapEvent
import app.ui.databinding.FavouriteEditBinding
import app.ui.helpers.applyPaddingWithInset
import app.ui.helpers.readEditText
import com.ralvirex.premiumapp3.events.EVENT_PROGRESS_VIEW
import com.ralvirex.premiumapp3.events.EVENT_SET_ACTION_BAR_TITLE
import com.ralvirex.premiumapp3.feed.DeleteFavourite
import com.ralvirex.premiumapp3.feed.SaveFavourite
import com.ralvirex.premiumapp3.feeddata.AppAddress
import com.ralvirex.premiumapp3.feeddata.FavouriteAddress
import com.ralvirex.premiumapp3.services.AddressController
import com.ralvirex.premiumapp3.services.SettingsController
import com.ralvirex.premiumapp3.ui.dialogs.CustomMessageDialogFragment
import com.ralvirex.premiumapp3.utils.Utility
import com.caronaapp.rs.R
import org.greenrobot.eventbus.Subscribe

/**
 * Screen for renaming, re-addressing or deleting one saved favourite, identified by the
 * FAVOURITE_ID argument. Home and Work favourites can only change address or be deleted; their
 * name field and save button are hidden.
 */
class EditFavouriteFragment : BaseBindingFragment<FavouriteEditBinding>(), View.OnClickListener {
    override val fragmentName = "EditFavouriteFragment"

    /**
     * Read from the arguments and only passed on to showAddFavourite when the address row is
     * tapped.
     */
    private var backToFavourites = false
    /**
     * Bundle.getLong returns 0 when the key is absent, so a missing argument makes the lookup use
     * id 0.
     */
    private var favouriteId: Long = 0

    /**
     * Stays null when no favourite matches the id; onViewCreated then sets no click listeners, so
     * the non-null assertions in onClick are never reached.
     */
    private var favourite: FavouriteAddress? = null

    @Subscribe
    fun handleEventInset(event: InsetEvent?) {
        // Returns early if the view is gone or insets are not yet known; onViewCreated calls this
        // with null to apply the current insets without waiting for an event.
        val binding = binding ?: return
        val insets = presentationController.insets ?: return
        insets.applyPaddingWithInset(binding.root, 0, 0, 0)
    }

    @Subscribe
    fun handleSaveFavourite(saveFavouriteResponse: FavouriteRequest) {
        // Other save actions post the same event type, so only UpdateName responses are handled
        // here.
        if(saveFavouriteResponse.action != SaveFavourite.Action.UpdateName) {
            return
        }
        // Dismissed before branching so the indicator closes on both success and failure.
        EVENT_PROGRESS_VIEW(EVENT_PROGRESS_VIEW.Status.PROGRESS_WAITING_DISMISS)
        if(saveFavouriteResponse.favourite) {
            presentationController.popBackStack()
        } else {
            ColoredMessage(R.string.update_favourite_failed, R.string.update_favourite_failed_msg, R.color.red, 5000)
        }
    }

    @Subscribe
    fun handleDeleteFavourite(deleteFavouriteResponse: FavouriteDeleted) {
        // Called whatever the outcome, matching the show call made on confirm.
        EVENT_PROGRESS_VIEW(EVENT_PROGRESS_VIEW.Status.PROGRESS_WAITING_DISMISS)
        if(deleteFavouriteResponse.isDeleted) {
            presentationController.popBackStack()
        } else {
            ColoredMessage(R.string.delete_favourite_failed, R.string.delete_favourite_failed_msg, R.color.red, 5000)
        }
    }

    override fun onClick(view: View?) {
        // Clicks that arrive after the binding is cleared are ignored.
        binding?.let { binding ->
            when {
                view === binding.clear -> {
                    // Emptying the field fires the text watcher, which disables the save button.
                    binding.name.setText("")
                }
                view === binding.addressContainer -> {
                    presentationController.showAddFavourite(favourite!!.category, favouriteId, backToFavourites)
                }
                view === binding.saveFavourite -> {
                    EVENT_PROGRESS_VIEW(EVENT_PROGRESS_VIEW.Status.PROGRESS_WAITING_SHOW)
                    // Only the name comes from the field; the address is copied from the stored
                    // favourite, so this request leaves the address unchanged.
                    SaveFavourite.perform(favouriteId, AppAddress(favourite), favourite!!.category, binding.name.readEditText(), SaveFavourite.Action.UpdateName)
                }
                view === binding.delete -> {
                    DialogConfig(R.string.favourite_remove,
                        R.string.favourite_query_remove,
                        R.string.favourite_remove_yes,
                        R.string.favourite_remove_no,
                        style = CustomMessageDialogFragment.DialogStyle.TWO_BUTTON,
                        confirmListener = object : CustomMessageDialogFragment.OnMessageDialogListener {
                            // The progress indicator and the delete request happen only on
                            // confirm, so dismissing the dialog leaves nothing to clean up.
                            override fun onConfirm(value: String?) {
                                EVENT_PROGRESS_VIEW(EVENT_PROGRESS_VIEW.Status.PROGRESS_WAITING_SHOW)
                                DeleteFavourite.perform(favouriteId)
                            }
                        })
                }
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = FavouriteEditBinding.inflate(inflater, container, false)

        // requireArguments throws if the fragment was created without arguments.
        backToFavourites = requireArguments().getBoolean(BACK_TO_FAVOURITES)
        favouriteId = requireArguments().getLong(FAVOURITE_ID)
        // Looked up before onViewCreated so the view setup below can read it.
        favourite = AddressController.findFavouriteById(favouriteId)

        return binding!!.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        handleEventInset(null)

        favourite?.let { favourite ->
            val title: String = when (favourite.category) {
                // Home and Work cannot be renamed, so their name field and save button are hidden;
                // the else branch makes both visible.
                FavouriteAddress.Category.Home -> {
                    binding!!.saveFavourite.visibility = View.GONE
                    binding!!.nameContainer.visibility = View.GONE
                    getString(R.string.edit_home_title)
                }
                FavouriteAddress.Category.Work -> {
                    binding!!.saveFavourite.visibility = View.GONE
                    binding!!.nameContainer.visibility = View.GONE
                    getString(R.string.edit_work_title)
                }
                else -> {
                    binding!!.saveFavourite.visibility = View.VISIBLE
                    binding!!.nameContainer.visibility = View.VISIBLE
                    getString(R.string.edit_favourite_title)
                }
            }
            binding!!.favouriteEditTitle.text = title

            // Set before the watcher is added, so this initial text does not fire it; the enabled
            // state is computed directly further down.
            binding!!.name.setText(favourite.name)

            binding!!.name.addTextChangedListener(object:  TextWatcherAdapter() {
                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                    // With a stored name of "Gym", typing "Gym2" enables save, while "Gym" or an
                    // empty field disables it.
                    binding!!.saveFavourite.isEnabled = (binding!!.name.text.toString().isNotEmpty() && binding!!.name.readEditText() != this@EditFavouriteFragment.favourite!!.name)
                }
            })

            binding!!.name.setOnEditorActionListener(object : TextView.OnEditorActionListener {
                override fun onEditorAction(view: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                    var result = false
                    // Only the Done action is consumed, closing the keyboard; other actions return
                    // false and keep their default handling.
                    if(actionId == EditorInfo.IME_ACTION_DONE) {
                        Utility.hideKeyboard(binding!!.name)
                        result = true
                    }
                    return result
                }
            })

            binding!!.clear.setOnClickListener(this)

            binding!!.address.text = favourite.addressText
            binding!!.addressContainer.setOnClickListener(this)

            binding!!.saveFavourite.setCardBackgroundColor(SettingsController.createButtonColorStateList())
            // The enabled state is assigned from the same test the text watcher uses, so the
            // button starts disabled until the name is changed.
            binding!!.saveFavourite.isSelected = true
            binding!!.saveFavourite.isEnabled = (binding!!.name.text.toString().isNotEmpty() && binding!!.name.readEditText() != favourite.name)
            binding!!.saveFavourite.setOnClickListener(this)

            binding!!.delete.setOnClickListener(this)
        }

        // Signals that the map should be hidden while this screen is shown, and requests a
        // back-style action bar.
        ShowMapEvent(false)
        EVENT_SET_ACTION_BAR_TITLE(navigationMode = EVENT_SET_ACTION_BAR_TITLE.NavigationMode.BACK)
    }

    /**
     * Title and delete slide from the top, the name and address rows fade, and save slides from
     * the bottom, each over 350 ms; entering decelerates and exiting accelerates.
     */
    override fun setupTransitions() {
        enterTransition = TransitionSet().apply {
            addTransition(Slide(Gravity.TOP).apply {
                addTarget(R.id.favouriteEditTitle)
                addTarget(R.id.delete)
                duration = 350
                interpolator =  DecelerateInterpolator()
            })
            addTransition(Fade().apply {
                duration = 350
                addTarget(R.id.nameContainer)
                addTarget(R.id.addressContainer)
                interpolator =  DecelerateInterpolator()
            })
            addTransition(Slide(Gravity.BOTTOM).apply {
                addTarget(R.id.saveFavourite)
                duration = 350
                interpolator =  DecelerateInterpolator()
            })
        }
        // The same set object serves both enter and reenter, just as the exit set is reused for
        // return.
        reenterTransition = enterTransition
        exitTransition = TransitionSet().apply {
            addTransition(Slide(Gravity.TOP).apply {
                addTarget(R.id.favouriteEditTitle)
                addTarget(R.id.delete)
                duration = 350
                interpolator =  AccelerateInterpolator()
            })
            addTransition(Fade().apply {
                duration = 350
                addTarget(R.id.nameContainer)
                addTarget(R.id.addressContainer)
                interpolator =  AccelerateInterpolator()
            })
            addTransition(Slide(Gravity.BOTTOM).apply {
                addTarget(R.id.saveFavourite)
                duration = 350
                interpolator =  AccelerateInterpolator()
            })
        }
        returnTransition = exitTransition
    }

    companion object {
        /**
         * Argument keys read in onCreateView; callers must put a Long under FAVOURITE_ID and a
         * Boolean under BACK_TO_FAVOURITES.
         */
        const val BACK_TO_FAVOURITES =  "BACK_TO_FAVOURITES"
        const val FAVOURITE_ID =  "FAVOURITE_ID"
    }
}
