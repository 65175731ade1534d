package app.client.core.ui.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.address.BaseBindingFragment
import app.model.InsetEvent
import app.model.ShowMapEvent
import app.ui.databinding.VersionUpdateBinding
import com.ralvirex.premiumapp3.events.EVENT_SET_ACTION_BAR_TITLE
import org.greenrobot.eventbus.Subscribe

/**
 * The server found this version of the app out of date at sign-in. The only ways on are the update
 * (the address the server gave) or leaving the app.
 */
class VersionUpdateFragment : BaseBindingFragment<VersionUpdateBinding>(), View.OnClickListener {
    override val fragmentName: String = "VersionUpdateFragment"

    @Subscribe
    fun handleEventInset(event: InsetEvent?) {
        if (presentationController.insets != null && binding != null) {
            getBinding().root.setPadding(0, presentationController.insets!!.systemWindowInsetTop, 0, 0)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = VersionUpdateBinding.inflate(inflater, container, false)
        return getBinding().root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        handleEventInset(null)
        getBinding().versionUpdateButton.setOnClickListener(this)
        EVENT_SET_ACTION_BAR_TITLE(navigationMode = EVENT_SET_ACTION_BAR_TITLE.NavigationMode.NONE)
        ShowMapEvent(false)
    }

    override fun onClick(v: View) {
        if (binding == null) return
        if (v === getBinding().versionUpdateButton) {
            presentationController.openProfileUrl()
        }
    }

    /** Back leaves the app: there is no screen behind this one to go back to. */
    override fun navigateBack() {
        presentationController.activity.finish()
    }

    override fun setupTransitions() {
        // The screen appears and goes without transitions
    }
}
