/*
 * Lets the user change the profile's last name, but only after confirming their password, and
 * navigates back once the save is acknowledged. The binding is assembled in onCreateView from four
 * looked-up views. onViewCreated then wires a single text watcher to both inputs and routes the
 * confirm click and the keyboard GO action into submitName. That method rejects an unchanged name,
 * a name failing the digit-free pattern or a password whose MD5 differs from the stored auto-login
 * value, and otherwise calls ProfileController.saveProfileDefaults. The save's outcome is handled
 * later by the SaveProfileResponse and SaveProfileError subscribers.
 */
package app.ixvarix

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
import android.widget.RelativeLayout
import android.widget.TextView

import com.ralvirex.premiumapp3.events.EVENT_PROGRESS_VIEW
import com.ralvirex.premiumapp3.events.EVENT_SET_ACTION_BAR_TITLE
import com.ralvirex.premiumapp3.services.ProfileController
import com.ralvirex.premiumapp3.services.SettingsController
import com.ralvirex.premiumapp3.ui.controls.CardViewEditText
import com.ralvirex.premiumapp3.utils.Utility
import com.caronaapp.rs.R
import com.google.android.material.card.MaterialCardView

import app.address.BaseBindingFragment
import app.events.TextWatcherAdapter
import app.model.HideToastEvent
import app.model.InsetEvent
import app.model.SaveProfileError
import app.model.SaveProfileResponse
import app.model.ShowMapEvent
import app.presentation.PreferenceStore
import app.ui.databinding.ChangeLastNameBinding
import app.ui.helpers.ViewHelpers

import org.greenrobot.eventbus.Subscribe

import java.util.regex.Pattern

import androidx.transition.TransitionSet
import androidx.transition.Slide

//Correspondente ao layout /res/layout/change_last_name.xml
class ChangeLastNameFragment : BaseBindingFragment<ChangeLastNameBinding>(), View.OnClickListener, TextView.OnEditorActionListener {
    /**
     * Set in onViewCreated and force-unwrapped in submitName. This works because submitName is
     * reachable only through listeners registered after this field is assigned.
     */
    private var namePattern: Pattern? = null

    /**
     * One watcher serves both inputs, so an edit to either one recomputes whether confirm is
     * allowed. It touches the binding, so it may only fire while the view is alive.
     */
    private val textWatcher: TextWatcherAdapter = object : TextWatcherAdapter() {
        override fun afterTextChanged(editable: Editable) {
            HideToastEvent(true)
            // Requires a reported length above 1 in both fields; "Li" with an empty password keeps
            // the button disabled.
            getBinding().changeLastNameConfirm.isEnabled = getBinding().lastName.length > 1 && getBinding().password.length > 1
        }
    }

    //region BaseFragment override methods
    override val fragmentName: String get() {
        return "ChangeLastNameFragment"
    }

    /**
     * Sets up the enter/reenter and exit/return sets. The title, last-name and password views
     * slide from the top, while the confirm card slides from the bottom using the transition
     * returned by ViewHelpers.addTransitionAndNewSlide.
     */
    override fun setupTransitions() {
        val fragmentTransitionSetEnter: TransitionSet = TransitionSet()
        val fragmentTransitionChangeDetailsEnter: Slide = Slide(Gravity.TOP)
        fragmentTransitionChangeDetailsEnter.addTarget(R.id.lastNameTitle)
        fragmentTransitionChangeDetailsEnter.addTarget(R.id.changeLastName)
        fragmentTransitionChangeDetailsEnter.addTarget(R.id.lastNamePassword)
        // Entry slides are delayed 350 ms and last 350 ms with deceleration; the exit slides start
        // at once and accelerate.
        fragmentTransitionChangeDetailsEnter.startDelay = 350L
        fragmentTransitionChangeDetailsEnter.duration = 350L
        fragmentTransitionChangeDetailsEnter.interpolator = DecelerateInterpolator()
        fragmentTransitionSetEnter.addTransition(ViewHelpers.addTransitionAndNewSlide(fragmentTransitionSetEnter, fragmentTransitionChangeDetailsEnter, Gravity.BOTTOM, R.id.changeLastNameConfirm).also { viewTransition ->
            viewTransition.startDelay = 350L
            viewTransition.duration = 350L
            viewTransition.interpolator = DecelerateInterpolator()
        })
        enterTransition = fragmentTransitionSetEnter
        reenterTransition = fragmentTransitionSetEnter

        val fragmentTransitionSetExit: TransitionSet = TransitionSet()
        val fragmentTransitionSetChangeDetailsExit: Slide = Slide(Gravity.TOP)
        fragmentTransitionSetChangeDetailsExit.addTarget(R.id.lastNameTitle)
        fragmentTransitionSetChangeDetailsExit.addTarget(R.id.changeLastName)
        fragmentTransitionSetChangeDetailsExit.addTarget(R.id.lastNamePassword)
        fragmentTransitionSetChangeDetailsExit.duration = 350L
        fragmentTransitionSetChangeDetailsExit.interpolator = AccelerateInterpolator()
        fragmentTransitionSetExit.addTransition(ViewHelpers.addTransitionAndNewSlide(fragmentTransitionSetExit, fragmentTransitionSetChangeDetailsExit, Gravity.BOTTOM, R.id.changeLastNameConfirm).also { viewTransition ->
            viewTransition.duration = 350L
            viewTransition.interpolator = AccelerateInterpolator()
        })
        exitTransition = fragmentTransitionSetExit
        returnTransition = fragmentTransitionSetExit
    }
    //endregion

    //region Lifecycle override methods
    override fun onCreateView(inflater: LayoutInflater, viewGroup: ViewGroup?, savedInstanceState: Bundle?): View {
        // Each lookup updates id before it runs, so when one fails, id names exactly that view in
        // the exception. A layout missing lastNameTitle reports that resource name.
        val view: View = inflater.inflate(R.layout.change_last_name, viewGroup, false)
        var id = R.id.changeLastName
        val changeLastName = view.findViewById<CardViewEditText>(id)
        if (changeLastName != null) {
            id = R.id.changeLastNameConfirm
            val lastNameConfirm = view.findViewById<MaterialCardView>(id)
            if (lastNameConfirm != null) {
                id = R.id.lastNamePassword
                val lastNamePassword = view.findViewById<CardViewEditText>(id)
                if (lastNamePassword != null) {
                    id = R.id.lastNameTitle
                    val changeLastNameTitle = view.findViewById<TextView>(id)
                    if (changeLastNameTitle != null) {
                        // Casting the root to RelativeLayout makes any other root type fail here
                        // with a ClassCastException.
                        binding = ChangeLastNameBinding(view as RelativeLayout, changeLastName, lastNameConfirm, lastNamePassword, changeLastNameTitle)
                        return getBinding().root
                    }
                }
            }
        }
        val missingId: String = view.resources.getResourceName(id)
        throw NullPointerException("Missing required view with ID: $missingId")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Pads the root with insets that are already available, with no InsetEvent needed first.
        handleEventInset(null)

        // Matches two or more characters with no digits: "Li" and "De Souza" pass, while "L" and
        // "Li2" fail.
        namePattern = Pattern.compile("^[^0-9]{2,}\$")

        getBinding().lastName.setCustomTextWatcher(textWatcher)
        getBinding().password.setCustomTextWatcher(textWatcher)
        // GO is listened for on the password field only.
        getBinding().password.setCustomEditorAction(this)
        getBinding().changeLastNameConfirm.setCardBackgroundColor(SettingsController.createButtonColorStateList())
        getBinding().changeLastNameConfirm.setOnClickListener(this)
        getBinding().changeLastNameConfirm.isSelected = true
        // Starts disabled; only the text watcher enables it.
        getBinding().changeLastNameConfirm.isEnabled = false

        EVENT_SET_ACTION_BAR_TITLE(false, EVENT_SET_ACTION_BAR_TITLE.NavigationMode.BACK)
        ShowMapEvent(false)
    } //endregion

    //region View.OnClickListener implementation methods
    override fun onClick(view: View?) {
        // The binding check comes first, so a click delivered after the binding is cleared never
        // reaches getBinding().
        if (binding != null && view == getBinding().changeLastNameConfirm) {
            submitName()
        }
    }
    //endregion

    //region TextView.OnEditorActionListener methods
    //Called when an action is being performed.
    //v - View that was clicked.
    //actionId - Identifier of the action.  This will be either the identifier you supplied, or EditorInfo.IME_NULL if being called due to the enter key being pressed.
    //event - If triggered by an enter key, this is the event; otherwise, this is null.
    //Should return true if this callback consumed the action, else false.
    override fun onEditorAction(view: TextView, actionId: Int, event: KeyEvent?): Boolean {
        // Submitting via GO needs the button to be enabled, which keeps the length rule in force
        // for the keyboard. Any other action returns false.
        if (actionId == EditorInfo.IME_ACTION_GO && getBinding().changeLastNameConfirm.isEnabled) {
            submitName()
            return true
        }
        return false
    } //endregion

    //region Helper methods
    private fun submitName() {
        // Checks run in order: an unchanged name, then the digit-free pattern, then the password
        // hash. Each name rejection marks the last-name field with an empty error and clears the
        // password field's error.
        Utility.hideKeyboard(getBinding().root)

        // Removes leading and trailing characters at or below space, so "\tSilva " becomes
        // "Silva".
        val lastName: String = getBinding().lastName.text.trim { it <= ' ' };

        // When the stored last name is "Silva", typing " Silva" trims to an equal value and lands
        // in the error_name_current branch.
        if (ProfileController.lastName != lastName) {
            if (namePattern!!.matcher(lastName).matches()) {
                val savedPassword = PreferenceStore.autoLoginPassword
                // Matching requires the stored auto-login value to equal the MD5 string of the
                // typed password.
                val enteredPassword = Utility.getMD5String(getBinding().password.text)
                if (savedPassword == enteredPassword) {
                    EVENT_PROGRESS_VIEW(EVENT_PROGRESS_VIEW.Status.PROGRESS_WAITING_SHOW)
                    // The waiting indicator stays up until one of the save subscribers dismisses
                    // it.
                    ProfileController.saveProfileDefaults(lastName = lastName)
                } else {
                    EVENT_PROGRESS_VIEW(EVENT_PROGRESS_VIEW.Status.PROGRESS_WAITING_SHOW)
                    // On a mismatch the indicator shows for 1000 ms, then it is dismissed,
                    // invalid_password is shown and the password field is marked.
                    getBinding().root.postDelayed(Runnable {
                        EVENT_PROGRESS_VIEW(EVENT_PROGRESS_VIEW.Status.PROGRESS_WAITING_DISMISS)
                        presentationController.showMessage(R.string.invalid_password, R.string.invalid_password_message)
                        getBinding().password.setError("")
                    }, 1000)
                }
            } else {
                presentationController.showMessage(R.string.error_single_name, R.string.error_check_and_try_again)
                getBinding().lastName.setError("")
                getBinding().password.setError(null)
            }
        } else {
            presentationController.showMessage(R.string.error_name_current, R.string.error_check_and_try_again)
            getBinding().lastName.setError("")
            getBinding().password.setError(null)
        }
    } //endregion

    //region Event subscription methods
    @Subscribe
    fun handleEventInset(event: InsetEvent?) {
        // Does nothing without a binding or stored insets. Otherwise the root is padded from the
        // stored insets, with zero for the remaining three arguments.
        if (binding != null && presentationController.insets != null) {
            ViewHelpers.applyPaddingWithInset(presentationController.insets, getBinding().root, 0, 0, 0)
        }
    }

    @Subscribe
    fun handleSaveProfileResponse(event: SaveProfileResponse?) {
        // Dismisses the indicator from submitName, then has presentationController pop the back
        // stack.
        EVENT_PROGRESS_VIEW(EVENT_PROGRESS_VIEW.Status.PROGRESS_WAITING_DISMISS)
        presentationController.popBackStack()
    }

    @Subscribe
    fun handleSaveProfileError(event: SaveProfileError?) {
        // The fragment stays on screen with its input intact, so the user can retry after a
        // connection error.
        EVENT_PROGRESS_VIEW(EVENT_PROGRESS_VIEW.Status.PROGRESS_WAITING_DISMISS)
        presentationController.showMessage(R.string.error_connection, R.string.error_check_and_try_again)
    } //endregion
}
