/*
 * Offers the user a choice between adding a card through the myPOS store-card flow and skipping
 * that step. The layout is inflated by hand and wrapped in an AddMyPosCardBinding only after every
 * required view is found. The add button calls presentationController.openStoreCard, and skip goes
 * straight to the profile image step. Results come back over the event bus: both failure events
 * show the same titled message, and the success event moves on exactly as skip does. Insets are
 * applied both when an InsetEvent arrives and once when the view is created.
 */
package app.payment.cardverification

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.ralvirex.premiumapp3.events.EVENT_SET_ACTION_BAR_TITLE
import com.ralvirex.premiumapp3.services.SettingsController
import com.ralvirex.premiumapp3.utils.Utility
import com.caronaapp.rs.R
import com.google.android.material.card.MaterialCardView
import app.address.BaseBindingFragment
import app.model.InsetEvent
import app.model.SaveMyPosCardSuccess
import app.model.MyPosStoreCardError
import app.model.SaveMyPosCardError
import app.model.ShowMapEvent
import app.ui.databinding.AddMyPosCardBinding
import app.ui.helpers.ViewHelpers
import org.greenrobot.eventbus.Subscribe

class AddMyPosCardFragment : BaseBindingFragment<AddMyPosCardBinding>(), View.OnClickListener {
    override val fragmentName = "AddMyPosCardFragment"

    @Subscribe
    fun handleEventInset(event: InsetEvent?) {
        // Insets may arrive before the view exists or after it is destroyed; binding is null then
        // and the event is ignored.
        binding?.let {
            // Nothing is applied while the presentation controller has no insets yet.
            if (presentationController.insets != null) {
                ViewHelpers.applyPaddingWithInset(presentationController.insets, it.root, 0, 0, 0)
            }
        }
    }

    /**
     * Store-card failures and save failures (the handler below) produce the same title and text.
     */
    @Subscribe
    fun handleMyPosStoreCardOnActivityResultError(event: MyPosStoreCardError) {
        presentationController.showTitledMessage(getString(R.string.custom_credit_card_failed_to_add),
                getString(R.string.error_check_and_try_again))
    }

    @Subscribe
    fun handleSaveMyPosCreditCard(event: SaveMyPosCardError) {
        presentationController.showTitledMessage(getString(R.string.custom_credit_card_failed_to_add),
                getString(R.string.error_check_and_try_again))
    }

    /**
     * A successful save ends at the same profile image step as pressing skip.
     */
    @Subscribe
    fun handleSetDefaultPaymentTypeResponse(event: SaveMyPosCardSuccess) {
        presentationController.showProfileImage()
    }

    /**
     * Views are matched by reference against the binding's buttons. Clicks from any other view, or
     * arriving while binding is null, do nothing.
     */
    override fun onClick(view: View?) {
        binding?.let {
            when (view) {
                it.addMyPosCardAdd -> {
                    presentationController.openStoreCard()
                }

                it.addMyPosCardSkip -> {
                    presentationController.showProfileImage()
                }
            }
        }
    }

    /**
     * Views are looked up in nesting order, and the first missing one throws a
     * NullPointerException naming its resource. The binding is therefore only set when all five
     * views exist.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val layout = inflater.inflate(R.layout.add_card_my_pos, container, false) as RelativeLayout
        val addMyPosCardAdd = layout.findViewById<MaterialCardView>(R.id.addMyPosCardAdd)
        if (addMyPosCardAdd != null) {
            val addMyPosCardConfirmContainer = layout.findViewById<LinearLayout>(R.id.addMyPosCardConfirmContainer)
            if (addMyPosCardConfirmContainer != null) {
                val addMyPosCardDescription = layout.findViewById<TextView>(R.id.addMyPosCardDescription)
                if (addMyPosCardDescription != null) {
                    val addMyPosCardSkip = layout.findViewById<Button>(R.id.addMyPosCardSkip)
                    if (addMyPosCardSkip != null) {
                        val addMyPosCardTitle = layout.findViewById<TextView>(R.id.addMyPosCardTitle)
                        if (addMyPosCardTitle != null) {
                            binding = AddMyPosCardBinding(layout, layout, addMyPosCardAdd, addMyPosCardConfirmContainer, addMyPosCardDescription, addMyPosCardSkip, addMyPosCardTitle)
                            return layout
                        }
                        throw NullPointerException("Missing required view with ID: " + layout.resources.getResourceName(R.id.addMyPosCardTitle))
                    }
                    throw NullPointerException("Missing required view with ID: " + layout.resources.getResourceName(R.id.addMyPosCardSkip))
                }
                throw NullPointerException("Missing required view with ID: " + layout.resources.getResourceName(R.id.addMyPosCardDescription))
            }
            throw NullPointerException("Missing required view with ID: " + layout.resources.getResourceName(R.id.addMyPosCardConfirmContainer))
        }
        throw NullPointerException("Missing required view with ID: " + layout.resources.getResourceName(R.id.addMyPosCardAdd))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Called with null to apply the current insets now that binding exists; the handler
        // ignores its parameter.
        handleEventInset(null)
        // The background comes from the settings-built color state list, and selected and enabled
        // are set true so the list resolves to those states.
        binding!!.addMyPosCardAdd.setCardBackgroundColor(SettingsController.createButtonColorStateList())
        binding!!.addMyPosCardAdd.isSelected = true
        binding!!.addMyPosCardAdd.isEnabled = true
        binding!!.addMyPosCardAdd.setOnClickListener(this)
        binding!!.addMyPosCardSkip.setOnClickListener(this)
        // The action bar gets no navigation mode, and the map is marked hidden for this screen.
        EVENT_SET_ACTION_BAR_TITLE(navigationMode = EVENT_SET_ACTION_BAR_TITLE.NavigationMode.NONE)
        ShowMapEvent(isMapVisible = false)
    }

    override fun setupTransitions() {
        // The title, description and button container are the views passed to the shared
        // transition setup.
        Utility.setupTransitions(this, R.id.addMyPosCardTitle, R.id.addMyPosCardDescription, R.id.addMyPosCardConfirmContainer)
    }
}
