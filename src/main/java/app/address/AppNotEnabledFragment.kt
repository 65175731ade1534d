/*
 * Shows a full-screen notice with a title, emoji, description and one button, and closes the whole
 * host activity when that button is pressed or back navigation is requested. The layout is bound
 * by hand in onCreateView. onViewCreated then pads the root below the status bar and wires the
 * button. The same padding is applied again each time an InsetEvent arrives on the bus.
 */
package app.address

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.widget.Button
import android.widget.RelativeLayout
import android.widget.TextView
import com.ralvirex.premiumapp3.events.EVENT_SET_ACTION_BAR_TITLE
import com.caronaapp.rs.R
import app.ui.databinding.AppNotEnabledBinding
import androidx.transition.Fade
import app.model.InsetEvent
import app.model.ShowMapEvent
import org.greenrobot.eventbus.Subscribe

class AppNotEnabledFragment : BaseBindingFragment<AppNotEnabledBinding>(), View.OnClickListener {
    override val fragmentName: String = "AppNotEnabledFragment"

    /**
     * Bus subscriber that moves the root view below the system window top inset; it does nothing
     * until both the insets and the binding exist.
     */
    @Subscribe
    fun handleEventInset(event: InsetEvent?) {
        if (presentationController.insets != null && binding != null) {
            getBinding().getRoot()?.setPadding(
                0,
                presentationController.insets!!.systemWindowInsetTop,
                0,
                0
            )
        }
    }

    override fun onClick(v: View) {
        if (binding == null) return
        if (v === getBinding().button) {
            presentationController.activity.finish()
        }
    }

    override fun onCreateView(
        layoutInflater: LayoutInflater,
        viewGroup: ViewGroup?,
        bundle: Bundle?
    ): View? {
        val inflate: View = layoutInflater.inflate(R.layout.app_not_enabled, viewGroup, false)
        // missingId always holds the ID being looked up, so the exception below names the first
        // view the layout lacks, for example appNotEnabledEmoji when the close button and
        // description are found but the emoji is not.
        var missingId = R.id.appNotEnabledClose
        val button = inflate.findViewById<Button?>(R.id.appNotEnabledClose)
        if (button != null) {
            missingId = R.id.appNotEnabledDescription
            val textView = inflate.findViewById<TextView?>(R.id.appNotEnabledDescription)
            if (textView != null) {
                missingId = R.id.appNotEnabledEmoji
                val textView2 = inflate.findViewById<TextView?>(R.id.appNotEnabledEmoji)
                if (textView2 != null) {
                    missingId = R.id.appNotEnabledTitle
                    val textView3 = inflate.findViewById<TextView?>(R.id.appNotEnabledTitle)
                    if (textView3 != null) {
                        // The cast throws ClassCastException if the layout's root is not a
                        // RelativeLayout.
                        binding = AppNotEnabledBinding(inflate as RelativeLayout, button, textView, textView2, textView3)
                        return getBinding().getRoot()
                    }
                }
            }
        }
        throw NullPointerException(
            "Missing required view with ID: " + inflate.getResources().getResourceName(missingId)
        )
    }

    override fun onViewCreated(view: View, bundle: Bundle?) {
        super.onViewCreated(view, bundle)
        // Applied directly because, unless useEventBus is set, the base class registers on the bus
        // only in onStart, after this method has run.
        handleEventInset(null)
        getBinding().button.setOnClickListener(this)
        EVENT_SET_ACTION_BAR_TITLE(
            navigationMode = EVENT_SET_ACTION_BAR_TITLE.NavigationMode.NONE
        )
        ShowMapEvent(false)
    }

    /**
     * Leaves the app instead of popping the back stack as the base class does.
     */
    override fun navigateBack() {
        presentationController.activity.finish()
    }

    /**
     * Enter and reenter fades decelerate, exit and return fades accelerate, each over 350 ms; the
     * base class calls this from onCreate.
     */
    override fun setupTransitions() {
        val enterFade = Fade()
        enterFade.setDuration(350)
        enterFade.setInterpolator(DecelerateInterpolator())
        setEnterTransition(enterFade)
        setReenterTransition(enterFade)
        val exitFade = Fade()
        exitFade.setDuration(350)
        exitFade.setInterpolator(AccelerateInterpolator())
        setExitTransition(exitFade)
        setReturnTransition(exitFade)
    }
}
