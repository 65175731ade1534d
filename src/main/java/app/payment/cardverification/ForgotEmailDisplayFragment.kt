/*
 * Shows the email address passed in the "email" argument and offers a login button that hands that
 * address to the LandingPageFragment found by tag, then clears the back stack. Insets are applied
 * once when the view is created and again on each InsetEvent. When no email argument exists, the
 * placeholder "error" is displayed and the login button is hidden, so the hand-off only ever runs
 * with an email present.
 */
package app.payment.cardverification

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.address.BaseBindingFragment
import app.model.InsetEvent
import app.model.ShowMapEvent
import app.ui.databinding.ForgotEmailDisplayBinding
import app.ui.helpers.ViewHelpers
import com.ralvirex.premiumapp3.events.EVENT_SET_ACTION_BAR_TITLE
import com.ralvirex.premiumapp3.services.SettingsController
import com.ralvirex.premiumapp3.utils.Utility
import com.caronaapp.rs.R
import org.greenrobot.eventbus.Subscribe

class ForgotEmailDisplayFragment : BaseBindingFragment<ForgotEmailDisplayBinding>(), View.OnClickListener {

    override val fragmentName: String
        get() = "ForgotEmailDisplayFragment"

    //region Events
    @Subscribe
    fun handleEventInset(event : InsetEvent?) {
        // Both the binding and the known insets must exist; a null event is fine because only the
        // controller's stored insets are read.
        if (binding != null && presentationController.insets != null)
            ViewHelpers.applyPaddingWithInset(presentationController.insets, binding!!.forgotEmailDisplayBackground, 0, 0, 0)
    }
    //endregion

    //region Event Handlers
    override fun onClick(view: View?) {
        // Clicks arriving after the view is destroyed are ignored.
        if (binding == null)
            return
        view?.let {
            // Only the login button acts. It copies this fragment's email into
            // LandingPageFragment's arguments and then clears the back stack, which lies over it.
            // The tag must resolve to a LandingPageFragment or the cast throws.
            if (it == binding!!.forgotEmailDisplayLogin)
                (parentFragmentManager.findFragmentByTag("LandingPageFragment") as LandingPageFragment).argumentsOrCreate.putString("email", argumentsOrCreate.getString("email"))
                    .also { presentationController.clearBackStack() }
        }
    }
    //endregion

    //region Overrides
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) = ForgotEmailDisplayBinding.inflate(inflater, container, false).also {
        // The binding is kept so the event handlers and click handlers can reach the views; they
        // check it for null before use.
        binding = it
    }.root

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Applies insets already known before this fragment subscribed, since no InsetEvent may
        // follow.
        handleEventInset(null)

        binding!!.forgotEmailDisplayLogin.setCardBackgroundColor(SettingsController.createButtonColorStateList())
        binding!!.forgotEmailDisplayLogin.isSelected = true
        binding!!.forgotEmailDisplayLogin.setOnClickListener(this)
        binding!!.forgotEmailDisplayTitle.setOnClickListener(this)
        // The two-argument getString returns "error" when the key is missing, so the text view
        // never receives null.
        binding!!.forgotEmailDisplayEmail.text = argumentsOrCreate.getString("email", "error")
        // Uses the one-argument form to detect the missing key and hide the login button.
        if(argumentsOrCreate.getString("email") == null)
            binding!!.forgotEmailDisplayLogin.visibility = View.GONE
        EVENT_SET_ACTION_BAR_TITLE(navigationMode = EVENT_SET_ACTION_BAR_TITLE.NavigationMode.CLOSE)
        ShowMapEvent(false)
    }

    /**
     * Back clears the whole stack rather than popping a single entry, so it never returns to the
     * reset-request screen.
     */
    override fun navigateBack() {
        if (isVisible)
            presentationController.clearBackStack()
    }

    override fun setupTransitions() {
        Utility.setupTransitions(
            this,
            R.id.forgotEmailDisplayBackground,
            R.id.forgotEmailDisplayTitle,
            R.id.forgotEmailDisplayDescription,
            R.id.forgotEmailDisplayEmail,
            R.id.forgotEmailDisplayLogin
        )
    }
    //endregion
}
