package com.ralvirex.premiumapp3.ui.dialogs

import android.os.Bundle
import android.text.InputFilter
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import android.content.res.ColorStateList
import app.model.DialogConfig
import app.model.HideDialogEvent
import app.ui.databinding.CustomMessageDialogBinding
import com.caronaapp.rs.R
import com.ralvirex.premiumapp3.services.SettingsController
import com.ralvirex.premiumapp3.utils.Utility
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * The app's message dialog, declared in the activity's layout. Any DialogConfig posted on the bus
 * shows it; HideDialogEvent hides it when it shows one of the tags.
 */
class CustomMessageDialogFragment : CustomDialogFragment<CustomMessageDialogBinding>(), View.OnClickListener {

    /**
     * ONE_ and TWO_ styles decide whether the cancel choice shows; _ICON styles use the icon row
     * instead of the text buttons.
     */
    enum class DialogStyle { ONE_BUTTON, ONE_ICON, TWO_BUTTON, TWO_ICON }

    enum class DialogPurpose { WARNING, REQUEST, CONFIRM, QUESTION, INFORMATION }

    /** The confirm button: gets the text typed into the dialog, or the dialog's tag when it has no entry. */
    fun interface OnMessageDialogListener {
        fun onConfirm(text: String?)
    }

    /** The cancel button, Back where the dialog allows it, or a tap beside a dismissible dialog. */
    fun interface OnCancelListener {
        fun onCancel()
    }

    private var config: DialogConfig? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = CustomMessageDialogBinding.inflate(inflater, container, false)
        binding!!.root.setOnClickListener(this)
        binding!!.messageDialogConfirm.setOnClickListener(this)
        binding!!.messageDialogCancel.setOnClickListener(this)
        binding!!.messageDialogConfirmIcon.setOnClickListener(this)
        binding!!.messageDialogCancelIcon.setOnClickListener(this)
        return binding!!.root
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun handleUIShowDialog(event: DialogConfig) {
        showEvent(event)
    }

    @Subscribe
    fun handleUIHideDialog(event: HideDialogEvent) {
        // Only a dialog with a tag can be hidden this way, and only when the event lists that tag;
        // a dialog without a tag ignores every HideDialogEvent.
        if (isShownOrShowing && config?.tag != null && event.tags.contains(config!!.tag)) {
            hide()
        }
    }

    override fun bindEvent(event: Any) {
        val config = event as DialogConfig
        this.config = config
        val binding = binding!!
        binding.messageDialogTitle.text = config.title
        binding.messageDialogMessage.text = config.message
        // An empty message collapses its view so no blank gap is left under the title.
        binding.messageDialogMessage.visibility = if (config.message.isEmpty()) View.GONE else View.VISIBLE

        // REQUEST and INFORMATION share the "i" symbol and differ only in tint.
        val (symbol, colour) = when (config.purpose) {
            DialogPurpose.WARNING -> "!" to R.color.red
            DialogPurpose.REQUEST -> "i" to R.color.pickup_colour
            DialogPurpose.CONFIRM -> "\u2713" to R.color.dialog_confirm
            DialogPurpose.QUESTION -> "?" to R.color.destination_colour
            DialogPurpose.INFORMATION -> "i" to R.color.grey_loading_ring
        }
        binding.messageDialogIcon.text = symbol
        ViewCompat.setBackgroundTintList(binding.messageDialogIcon,
            ColorStateList.valueOf(ContextCompat.getColor(requireContext(), colour)))

        // A placeholder asks for a text entry; a first count sets the exact number of digits.
        binding.messageDialogEntry.setText("")
        binding.messageDialogEntry.hint = config.placeholder
        binding.messageDialogEntry.visibility = if (config.placeholder.isEmpty()) View.GONE else View.VISIBLE
        // A count above zero gives a masked number keypad, and the LengthFilter stops typing past
        // that many digits; with 4, a fifth digit is refused.
        if (config.primaryCount > 0) {
            binding.messageDialogEntry.inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_VARIATION_PASSWORD
            binding.messageDialogEntry.filters = arrayOf(InputFilter.LengthFilter(config.primaryCount))
        } else {
            binding.messageDialogEntry.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
            // The view is reused for every dialog, so a cap left by an earlier numeric dialog is
            // removed here.
            binding.messageDialogEntry.filters = arrayOf()
        }

        val icons = config.style == DialogStyle.ONE_ICON || config.style == DialogStyle.TWO_ICON
        val twoChoices = config.style == DialogStyle.TWO_BUTTON || config.style == DialogStyle.TWO_ICON
        binding.messageDialogIcons.visibility = if (icons) View.VISIBLE else View.GONE
        binding.messageDialogButtons.visibility = if (icons) View.GONE else View.VISIBLE
        // ONE_ styles hide cancel in both rows; Back and a tap beside a dismissible dialog can
        // still run the cancel listener.
        binding.messageDialogCancelIcon.visibility = if (twoChoices) View.VISIBLE else View.GONE
        binding.messageDialogCancel.visibility = if (twoChoices) View.VISIBLE else View.GONE
        binding.messageDialogConfirm.text = config.confirmText.ifEmpty { getString(R.string.ok) }
        binding.messageDialogCancel.text = config.cancelText.ifEmpty { getString(R.string.cancel) }
        // A primary colour of 0 counts as unset and falls back to pickup_colour.
        binding.messageDialogConfirm.backgroundTintList = ColorStateList.valueOf(SettingsController.primaryColour.let {
            if (it != 0) it else ContextCompat.getColor(requireContext(), R.color.pickup_colour)
        })
    }

    /**
     * Closes the dialog as Back does: a dialog that does not allow Back stays, otherwise it hides
     * and, when cancelled is set, its cancel listener runs.
     */
    fun hide(cancelled: Boolean) {
        val config = config
        // A dialog that does not allow Back returns before hiding, so its cancel listener does not
        // run; with no config bound it just hides.
        if (cancelled && config != null && !config.allowsBack) return
        // Hiding comes before the listener, so a dialog the listener shows is not closed by this
        // call.
        hide()
        if (cancelled) config?.cancelListener?.onCancel()
    }

    override fun onClick(v: View) {
        val binding = binding ?: return
        val config = config ?: return
        // Taps are ignored while the dialog is not showing, so a stale config's listeners do not
        // run twice.
        if (!isShownOrShowing) return
        when (v) {
            binding.messageDialogConfirm, binding.messageDialogConfirmIcon -> {
                // The entry's text is sent only while the entry is shown; otherwise the tag is
                // passed, which may be null.
                val text = if (binding.messageDialogEntry.visibility == View.VISIBLE)
                    binding.messageDialogEntry.text.toString() else config.tag
                // The keyboard is hidden while the entry is still on screen, before the dialog
                // goes.
                Utility.hideKeyboard(binding.messageDialogEntry)
                hide()
                config.confirmListener?.onConfirm(text)
            }
            binding.messageDialogCancel, binding.messageDialogCancelIcon -> {
                Utility.hideKeyboard(binding.messageDialogEntry)
                hide()
                config.cancelListener?.onCancel()
            }
            // The root is the area around the card; tapping it only closes a dismissible dialog,
            // as a cancel.
            binding.root -> if (config.isDismissible) {
                hide()
                config.cancelListener?.onCancel()
            }
        }
    }
}
