/*
 * Shows a screen for entering a promotion code, checks it through a best-offer search, and applies
 * it to the booking only if the search accepts it. Two codes are shared state here:
 * PromotionController.promotionCode holds the code sent to the running search, and
 * bookingController.promotionCode holds the code already applied. applyPromo sets the pending code
 * and starts the search. The subscribed response handler then either marks the entry in error
 * colours, or copies the pending code into the booking, requests a new quote and navigates back,
 * which clears the pending code. onCreateView must run before onViewCreated, because it builds the
 * binding and resolves the colours that later steps use.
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
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import androidx.transition.Slide

import com.ralvirex.premiumapp3.events.EVENT_SET_ACTION_BAR_TITLE
import com.ralvirex.premiumapp3.feed.SearchBestOfferPapp
import com.ralvirex.premiumapp3.services.PromotionController
import com.ralvirex.premiumapp3.services.SettingsController
import com.ralvirex.premiumapp3.services.data.JourneyDetails
import com.ralvirex.premiumapp3.ui.dialogs.CustomMessageDialogFragment
import com.ralvirex.premiumapp3.utils.RalvirexIcons
import com.ralvirex.premiumapp3.utils.Utility
import com.caronaapp.rs.R
import com.google.android.material.card.MaterialCardView
import com.mikepenz.iconics.view.IconicsTextView

import app.events.TextWatcherAdapter
import app.model.HideToastEvent
import app.model.ColoredMessage
import app.model.DialogConfig
import app.model.InsetEvent
import app.model.SearchBestOfferResponse
import app.model.ShowMapEvent
import app.ui.databinding.PromotionFrameBinding
import app.ui.helpers.ViewHelpers

import org.greenrobot.eventbus.Subscribe

class PromotionFragment : BaseBindingFragment<PromotionFrameBinding>(), TextView.OnEditorActionListener, View.OnClickListener {
    /**
     * These four colours stay 0 until onCreateView resolves them from resources, so applying them
     * any earlier would use 0.
     */
    var errorCardColor = 0
    var errorStrokeColor = 0
    var activeStrokeColor = 0
    var idleCardColor = 0

    @Subscribe
    fun handleEventInset(event: InsetEvent?) {
        // onViewCreated calls this directly with null, because the argument is never read: the
        // insets come from presentationController. It does nothing until both the binding and the
        // insets exist.
        if (binding == null || presentationController.insets == null) {
            return
        }
        val insets = presentationController.insets!!
        ViewHelpers.applyPaddingWithInset(insets, binding!!.root, 0, 0, 0)
    }

    @Subscribe
    fun handleSearchBestOfferResponse(searchBestOfferResponse: SearchBestOfferResponse) {
        // A response that arrives after the fragment is no longer visible is ignored, so it
        // changes neither the binding nor the booking.
        if (!isVisible) {
            return
        }
        if (!searchBestOfferResponse.isAccepted) {
            ColoredMessage(
                getString(R.string.booking_screen_error_dialog_title),
                searchBestOfferResponse.message!!
            )

            binding!!.promoEntryCard.setCardBackgroundColor(errorCardColor)
            binding!!.promoEntryContainer.setStrokeColor(errorStrokeColor)

            // After a rejection the pending code equals the typed text, so confirm stays disabled.
            // For example, if "X1" is typed and rejected, pending is "X1" and the text trims to
            // "X1", so the button is off until the text changes.
            updateConfirmEnabled()

        } else {
            // Show success feedback
            DialogConfig(
                title = R.string.promo_success_title,
                message = R.string.promo_success_message,
                style = CustomMessageDialogFragment.DialogStyle.ONE_ICON,
                purpose = CustomMessageDialogFragment.DialogPurpose.CONFIRM
            )

            // Reset UI to idle state
            binding!!.promoEntryContainer.setStrokeColor(activeStrokeColor)
            binding!!.promoEntryCard.setCardBackgroundColor(idleCardColor)

            // Save promotion to booking controller
            bookingController.promotionCode = PromotionController.promotionCode

            // Re-quote with the new promo
            bookingController.needsRecalculation = true
            bookingController.recalculateQuote()

            // Navigate back
            navigateBack()
        }

    }

    override fun navigateBack() {
        // When the fragment is not visible, this returns before clearing the pending code or
        // calling super.
        if (!isVisible) {
            return
        }
        HideToastEvent(true)
        // Clearing the pending code here means the next visit starts with nothing pending, so
        // updateConfirmEnabled compares only against the applied booking code.
        PromotionController.promotionCode = null
        Utility.hideKeyboard(binding!!.promo)
        super.navigateBack()
    }

    override val fragmentName: String
        get() = "PromotionFragment"


    override fun onClick(view: View?) {
        if (binding == null) {
            return
        }
        // The clicked view is matched against the bound views by equality, so clicks from any
        // other view fall through with no effect.
        when (view) {
            binding!!.promoConfirm -> {
                applyPromo()
            }
            binding!!.promoClear -> {
                binding!!.promoEntryContainer.setStrokeColor(activeStrokeColor)
                binding!!.promoEntryCard.setCardBackgroundColor(idleCardColor)
                // Clearing the text also fires the watcher from onViewCreated, which sees blank
                // text and disables confirm.
                binding!!.promo.setText("")

                HideToastEvent(true)
            }
            binding!!.removePromo -> {
                DialogConfig(
                     title = R.string.promo_remove_title,
                     message = R.string.promo_remove_message,
                     style = CustomMessageDialogFragment.DialogStyle.TWO_ICON,
                     purpose = CustomMessageDialogFragment.DialogPurpose.CONFIRM,
                     confirmListener = RemovePromotionDialogListener(this)
                  )

            }
        }


    }

    override fun setupTransitions() {
        var slide: Slide
        // The same five view ids are targeted in both directions. Entry waits 350 ms and then
        // slides for 350 ms, so it ends about 700 ms after it starts; exit has no delay.
        run {
            val slideEnter = Slide(Gravity.TOP)
            slideEnter.addTarget(R.id.txtPromoTitleText)
            slideEnter.addTarget(R.id.txtPromoDescriptionText)
            slideEnter.addTarget(R.id.promoEntryCard)
            slideEnter.addTarget(R.id.removePromo)
            slideEnter.addTarget(R.id.promoConfirm)
            slideEnter.setStartDelay(350L)
            slideEnter.setDuration(350L)
            slideEnter.setInterpolator(DecelerateInterpolator())
            slide = slideEnter
        }
        // The enter Slide is assigned here before slide is reassigned below, so enter and reenter
        // keep the decelerating instance.
        enterTransition = slide
        reenterTransition = slide
        run {
            val slideExit = Slide(Gravity.TOP)
            slideExit.addTarget(R.id.txtPromoTitleText)
            slideExit.addTarget(R.id.txtPromoDescriptionText)
            slideExit.addTarget(R.id.promoEntryCard)
            slideExit.addTarget(R.id.removePromo)
            slideExit.addTarget(R.id.promoConfirm)
            slideExit.setDuration(350L)
            slideExit.setInterpolator(AccelerateInterpolator())
            slide = slideExit
        }
        exitTransition = slide
        returnTransition = slide
    }

    override fun onEditorAction(v: TextView, actionId: Int, event: KeyEvent?): Boolean {
        // The action id is masked rather than compared for equality, so any id whose bits include
        // those of IME_ACTION_DONE also triggers a search, when confirm would.
        if (v.id == R.id.promo && (actionId and EditorInfo.IME_ACTION_DONE) == EditorInfo.IME_ACTION_DONE && binding!!.promoConfirm.isEnabled) {
            applyPromo()
        }
        // Returning false leaves the event unconsumed by this listener.
        return false
    }

    fun applyPromo() {
        // Trimming drops leading and trailing characters up to and including space, control
        // characters among them. For example, " ab1\n" becomes "ab1".
        val code = binding!!.promo.text.toString().trim { it <= ' ' }
        // Empty input is stored as null, not as an empty string.
        PromotionController.promotionCode = if (code.isNotEmpty()) code else null

        val details = JourneyDetails(
            "",
            SearchBestOfferPapp.SearchType.Promo,
            false,
            PromotionController.promotionCode,
            null,
            bookingController
        )
        // Cancel a search that is still running before starting a new one
        PromotionController.searchTask?.cancel(true)
        // Keeping the task in the controller lets the next call cancel it at the line above.
        PromotionController.searchTask = SearchBestOfferPapp.perform(details)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.promotions_code_frame, container, false)
        // missingId always holds the id of the view being looked up. When a lookup returns null,
        // the nesting stops and the exception below names that id. For example, if promoConfirm is
        // absent, missingId is still R.id.promoConfirm.
        var missingId = R.id.promo
        val promo = view.findViewById<EditText>(R.id.promo)
        if (promo != null) {
            missingId = R.id.promoClear
            val promoClear = view.findViewById<IconicsTextView>(R.id.promoClear)
            if (promoClear != null) {
                missingId = R.id.promoConfirm
                val promoConfirm = view.findViewById<MaterialCardView>(R.id.promoConfirm)
                if (promoConfirm != null) {
                    missingId = R.id.promoConfirmTxt
                    val promoConfirmTxt = view.findViewById<AppCompatImageView>(R.id.promoConfirmTxt)
                    if (promoConfirmTxt != null) {
                        missingId = R.id.promoEntryCard
                        val promoEntryCard = view.findViewById<MaterialCardView>(R.id.promoEntryCard)
                        if (promoEntryCard != null) {
                            missingId = R.id.promoEntryContainer
                            val promoEntryContainer = view.findViewById<MaterialCardView>(R.id.promoEntryContainer)
                            if (promoEntryContainer != null) {
                                missingId = R.id.removePromo
                                val removePromo = view.findViewById<TextView>(R.id.removePromo)
                                if (removePromo != null) {
                                    missingId = R.id.txtPromoDescriptionText
                                    val txtPromoDescriptionText = view.findViewById<TextView>(R.id.txtPromoDescriptionText)
                                    if (txtPromoDescriptionText != null) {
                                        missingId = R.id.txtPromoTitleText
                                        val txtPromoTitleText = view.findViewById<TextView>(R.id.txtPromoTitleText)
                                        if (txtPromoTitleText != null) {
                                            // The root is cast to RelativeLayout, so a layout with
                                            // a different root type throws here.
                                            binding = PromotionFrameBinding(view as RelativeLayout, promo, promoClear, promoConfirm, promoConfirmTxt, promoEntryCard, promoEntryContainer, removePromo, txtPromoDescriptionText, txtPromoTitleText)
                                            // The colours are resolved only after every view is
                                            // found, just before the root is returned.
                                            errorCardColor = ContextCompat.getColor(requireContext(), R.color.custom_edit_text_error_2)
                                            errorStrokeColor = ContextCompat.getColor(requireContext(), R.color.custom_edit_text_error)
                                            activeStrokeColor = ContextCompat.getColor(requireContext(), R.color.custom_edit_text_active)
                                            idleCardColor = ContextCompat.getColor(requireContext(), R.color.darkerBackground)

                                            return binding!!.root
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        // This is reached only when one of the nine lookups returned null.
        throw NullPointerException("Missing required view with ID: ${view.resources.getResourceName(missingId)}")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // By this point the binding exists, so the insets are applied if they are already known.
        handleEventInset(null)
        binding!!.promoConfirm.setOnClickListener(this)
        binding!!.promoClear.setOnClickListener(this)
        binding!!.removePromo.setOnClickListener(this)
        binding!!.promo.setOnEditorActionListener(this)
        binding!!.promoClear.text = RalvirexIcons.Icon.aci_close.formattedName
        // The watcher is attached before the prefill below, so setText(code) fires it. The text
        // then equals the booking code, which leaves confirm disabled.
        binding!!.promo.addTextChangedListener(object : TextWatcherAdapter() {
            override fun afterTextChanged(s: Editable) {
                updateConfirmEnabled()
                binding!!.promoClear.visibility = if (binding!!.promo.length() > 0) View.VISIBLE else View.INVISIBLE
                binding!!.promoEntryContainer.setStrokeColor(activeStrokeColor)
                binding!!.promoEntryCard.setCardBackgroundColor(idleCardColor)
                HideToastEvent(true)
            }
        })
        binding!!.promoConfirm.setCardBackgroundColor(SettingsController.createButtonColorStateList())
        // The confirm card is marked selected once here, and its background comes from the colour
        // state list built by SettingsController.
        binding!!.promoConfirm.setSelected(true)
        updateConfirmEnabled()
        binding!!.promoClear.visibility = if (binding!!.promo.length() > 0) View.VISIBLE else View.INVISIBLE
        binding!!.promoEntryContainer.setStrokeColor(activeStrokeColor)
        val code = bookingController.promotionCode
        // Only a fresh creation pre-fills the applied code, so text restored from saved state is
        // not overwritten. The cursor is placed at the end, and the remove option becomes visible.
        if (savedInstanceState == null && code != null && code.length > 0) {
            binding!!.promo.setText(code)
            binding!!.promo.setSelection(binding!!.promo.length())
            binding!!.removePromo.setVisibility(View.VISIBLE)
        }
        EVENT_SET_ACTION_BAR_TITLE(navigationMode = EVENT_SET_ACTION_BAR_TITLE.NavigationMode.BACK)
        ShowMapEvent(false)
    }

    fun updateConfirmEnabled() {
        val bookingCode = bookingController.promotionCode ?: ""
        val pendingCode = PromotionController.promotionCode ?: ""
        val code = binding!!.promo.text.toString().trim { it <= ' ' }
        // Confirm is enabled only for non-blank trimmed text that differs from both the applied
        // code and the pending code. For example, with booking "A1" and nothing pending, " A1 "
        // gives disabled and "B2" gives enabled.
        binding!!.promoConfirm.setEnabled(!code.isBlank() && code != bookingCode && code != pendingCode)
    }


}
