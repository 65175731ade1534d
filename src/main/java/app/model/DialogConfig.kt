/*
 * Gathers the text, listeners, style, purpose, counts and behaviour flags for a custom message
 * dialog, and posts the finished config to EventBus. Two constructors take either ready strings or
 * string resource ids. The resource version resolves every text through
 * ApplicationInstance.instance. Both decode the flags byte the same way, and neither checks its
 * inputs, so empty text and zero or negative counts pass through unchanged.
 */
package app.model

import app.events.EventBus
import com.ralvirex.premiumapp3.ApplicationInstance
import com.ralvirex.premiumapp3.ui.dialogs.CustomMessageDialogFragment
import com.caronaapp.rs.R
import kotlin.experimental.and

class DialogConfig {

    val title: String
    val message: String
    val confirmText: String
    val cancelText: String

    /**
     * Both listeners default to null when the caller gives none.
     */
    val confirmListener: CustomMessageDialogFragment.OnMessageDialogListener?
    val cancelListener: CustomMessageDialogFragment.OnCancelListener?

    val style: CustomMessageDialogFragment.DialogStyle
    val purpose: CustomMessageDialogFragment.DialogPurpose

    val placeholder: String

    val primaryCount: Int
    val secondaryCount: Int

    /**
     * Decoded from the flags byte. allowsBack and allowsSkip can be true only when this is true.
     */
    val isDismissible: Boolean
    val allowsBack: Boolean
    val allowsSkip: Boolean

    val tag: String?

    constructor(title: String,
                message: String,
                confirmString: String = "",
                cancelString: String = "",
                style: CustomMessageDialogFragment.DialogStyle,
                purpose: CustomMessageDialogFragment.DialogPurpose = CustomMessageDialogFragment.DialogPurpose.WARNING,
                flags: Byte = 0,
                primaryCount: Int = 0,
                secondaryCount: Int = 0,
                textEntryPlaceholder: String = "",
                confirmListener: CustomMessageDialogFragment.OnMessageDialogListener? = null,
                cancelListener: CustomMessageDialogFragment.OnCancelListener? = null,
                tag: String? = null) {

        // style has no default, so every caller must supply it.
        this.title = title
        this.style = style
        this.message = message
        this.confirmText = confirmString
        this.cancelText = cancelString
        this.confirmListener = confirmListener
        this.cancelListener = cancelListener

        this.purpose = purpose
        this.placeholder = textEntryPlaceholder

        // Counts are stored as given, with no range check.
        this.primaryCount = primaryCount
        this.secondaryCount = secondaryCount

        // Bits 0x02 and 0x04 only count when bit 0x01 is set
        this.isDismissible = flags and 0x01.toByte() == 0x01.toByte()
        // The infix and binds tighter than ==, so each test masks first and then compares. For
        // example, flags 0x06 gives false for all three fields, because bit 0x01 is clear. Flags
        // 0x05 gives isDismissible true, allowsBack false and allowsSkip true.
        this.allowsBack = isDismissible && flags and 0x02.toByte() == 0x02.toByte()
        this.allowsSkip = isDismissible && flags and 0x04.toByte() == 0x04.toByte()

        this.tag = tag
        // init() runs after every field is assigned, so subscribers receive a fully built config.
        init()
    }

    constructor(title: Int,
                message: Int,
                confirmString: Int = R.string.empty,
                cancelString: Int = R.string.empty,
                style: CustomMessageDialogFragment.DialogStyle,
                purpose: CustomMessageDialogFragment.DialogPurpose = CustomMessageDialogFragment.DialogPurpose.WARNING,
                flags: Byte = 0,
                primaryCount: Int = 0,
                secondaryCount: Int = 0,
                textEntryPlaceholder: Int = R.string.empty,
                confirmListener: CustomMessageDialogFragment.OnMessageDialogListener? = null,
                cancelListener: CustomMessageDialogFragment.OnCancelListener? = null,
                tag: String? = null) {

        // ApplicationInstance.instance must be non-null here, or the !! throws NullPointerException
        // before anything is posted.
        this.title = ApplicationInstance.instance!!.getString(title)
        this.style = style
        this.message = ApplicationInstance.instance!!.getString(message)
        // Default resource ids are looked up as well, so every text field ends up as a resolved
        // string.
        this.confirmText = ApplicationInstance.instance!!.getString(confirmString)
        this.cancelText = ApplicationInstance.instance!!.getString(cancelString)
        this.confirmListener = confirmListener
        this.cancelListener = cancelListener

        this.purpose = purpose
        this.placeholder = ApplicationInstance.instance!!.getString(textEntryPlaceholder)

        this.primaryCount = primaryCount
        this.secondaryCount = secondaryCount

        // Bits 0x02 and 0x04 only count when bit 0x01 is set
        this.isDismissible = flags and 0x01.toByte() == 0x01.toByte()
        // Same decoding as the String constructor, so a given byte yields the same three flags
        // through either constructor.
        this.allowsBack = isDismissible && flags and 0x02.toByte() == 0x02.toByte()
        this.allowsSkip = isDismissible && flags and 0x04.toByte() == 0x04.toByte()

        this.tag = tag
        // init() runs last here too, so the posted object is complete.
        init()
    }

    private fun init() {
        EventBus.post(this)
    }
}
