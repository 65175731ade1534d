/*
 * Lists the user's payment methods, either for picking one or, in edit mode, for managing them
 * through swipe actions. updateData replaces the whole backing list. Each bind decides from the
 * method and the constructor flags whether the row is selectable, which swipe sides are on and how
 * it is coloured. Rows are bound both in onBindViewHolder and again whenever they are attached to
 * the window. Outside edit mode a tap on an enabled row passes its method to listener; in edit
 * mode the tap opens the row's swipe actions instead.
 */
package app.ui.bookingadapters

import android.content.Context
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.ui.databinding.PaymentMethodListItemBinding
import app.ui.helpers.ViewHelpers
import app.utils.IconTextUtils
import com.ralvirex.premiumapp3.feeddata.GetPaymentMethodsContent
import com.ralvirex.premiumapp3.services.SettingsController
import com.ralvirex.premiumapp3.ui.adapters.PaymentMethodBindAction
import com.ralvirex.premiumapp3.utils.RalvirexIcons
import com.ralvirex.premiumapp3.utils.Utility
import com.caronaapp.rs.R

/**
 * An adapter for payment methods.
 * @param cashAllowed whether cash is an allowed payment method.
 * @param accountAllowed whether account is an allowed payment method.
 * @param editMode whether the item is in edit mode.
 * @param listener a listener, which will be called when the item is tapped (only called in non edit mode).
 */
class PaymentMethodAdapter(
    private val context: Context,
    private val cashAllowed: Boolean,
    private val accountAllowed: Boolean,
    private val editMode: Boolean,
    private val listener: (GetPaymentMethodsContent) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>(){

    /**
     * Backing list owned by this adapter; callers replace its contents through updateData so the
     * view is notified.
     */
    val paymentMethods = ArrayList<GetPaymentMethodsContent>()

    init {
        // Use stable ids.
        setHasStableIds(true)
    }

    /**
     * Copies items into the adapter's own list and redraws every row, so later changes to the
     * caller's list do not show until updateData is called again.
     */
    fun updateData(items: List<GetPaymentMethodsContent>) {
        paymentMethods.clear()
        paymentMethods.addAll(items)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return paymentMethods.size
    }

    /**
     * With stable ids on, RecyclerView treats rows with equal ids as the same item, so each
     * paymentMethodId must be unique in the list; the Int is widened to Long.
     */
    override fun getItemId(position: Int): Long {
        // Return payment method id.
        return paymentMethods[position].paymentMethodId.toLong()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.payment_method_list_item, parent, false)
        return ViewHolder(PaymentMethodListItemBinding.bind(view))
    }

    /**
     * Rebinds every time a row is attached, so a swiped-open row is reset to current state;
     * adapterPosition may be NO_POSITION if the item was removed, and such a row is left as it is.
     */
    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
        holder as ViewHolder
        if (holder.adapterPosition != RecyclerView.NO_POSITION) bindViewHolder(holder, holder.adapterPosition)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Get view holder.
        val viewHolder = (holder as ViewHolder)
        // Get the payment method.
        val paymentMethod = paymentMethods[position]
        // Set enabled swipe.
        viewHolder.binding.root.enabledSwipe = editMode
        // Set on actions listener.
        viewHolder.binding.root.setOnActionsListener(PaymentMethodBindAction(viewHolder, paymentMethod))

        // Set up icons.
        ViewHelpers.setIconText(RalvirexIcons.Icon.aci_star, RalvirexIcons.Icon.aci_star, viewHolder.binding.txtDefault)
        // The default method shows a filled star and cannot use the left swipe action, and its
        // txtDefault label appears only in edit mode; other methods show an outlined star with the
        // left action on.
        if(paymentMethod.isDefault){
            if (editMode) {
                viewHolder.binding.txtDefault.visibility = View.VISIBLE
            } else {
                viewHolder.binding.txtDefault.visibility = View.GONE
            }
            viewHolder.binding.root.leftEnabled = false
            viewHolder.binding.defaultBtn.text = IconTextUtils.getIconText(RalvirexIcons.Icon.aci_star)
        } else {
            viewHolder.binding.root.leftEnabled = true
            viewHolder.binding.txtDefault.visibility = View.GONE
            ViewHelpers.setIconText(RalvirexIcons.Icon.aci_star_outline, RalvirexIcons.Icon.aci_star_outline, viewHolder.binding.defaultBtn)
        }
        // INVISIBLE rather than GONE keeps the arrow's space in edit mode, so the row's layout
        // does not shift between modes.
        if (editMode) {
            viewHolder.binding.arrow.visibility = View.INVISIBLE
        } else {
            viewHolder.binding.arrow.visibility = View.VISIBLE
        }
        ViewHelpers.setIconText(RalvirexIcons.Icon.aci_trash, RalvirexIcons.Icon.aci_trash, viewHolder.binding.removeBtn)
        viewHolder.binding.arrow.text = IconTextUtils.getIconText(RalvirexIcons.Icon.aci_small_right_arrow)


        // A method is enabled unless its type is one the flags forbid. For example, with
        // cashAllowed false a cash method gives (false || false), so the row is disabled. A method
        // that is neither cash nor account is enabled whatever the flags.
        val isEnabled = (cashAllowed || !paymentMethod.paymentType.isCash) && (accountAllowed || !paymentMethod.paymentType.isAccount)

        viewHolder.binding.paymentIcon.text = Utility.getPaymentIcon(paymentMethod.paymentMethod)
        viewHolder.binding.txtPaymentTitle.text = paymentMethod.paymentName
        // Disabled rows get a space and the not_available text appended to their description;
        // enabled rows append an empty string.
        viewHolder.binding.txtPaymentDescription.text = paymentMethod.description + if (isEnabled) "" else ViewHelpers.newBuilderWithText(" ").append(context.getString(R.string.not_available)).toString()
        if (isEnabled) {
            if (editMode) {
                viewHolder.binding.cardSelect.setOnClickListener(viewHolder.EditModeClickListener())
            } else {
                viewHolder.binding.cardSelect.setOnClickListener(viewHolder.PaymentSelectClickListener(paymentMethod))
            }
            viewHolder.binding.cardSelect.isClickable = true
        } else {
            // Disabled rows drop their listener and clickability, since a recycled holder may
            // still carry them from an enabled row.
            viewHolder.binding.cardSelect.setOnClickListener(null)
            viewHolder.binding.cardSelect.isClickable = false
        }

        // For payment method types 1, 5 and 6 the right swipe action and its remove background are
        // turned off; every other type has them on.
        if (paymentMethod.paymentMethod.type == 1 || paymentMethod.paymentMethod.type == 5 || paymentMethod.paymentMethod.type == 6) {
            viewHolder.binding.root.rightEnabled = false
            viewHolder.binding.removeBackground.isEnabled = false
        } else {
            viewHolder.binding.root.rightEnabled = true
            viewHolder.binding.removeBackground.isEnabled = true
        }

        // Account methods use white text on the account colour; all others use dark text on the
        // card background. The same text colour is applied below to the divider, icon, arrow and
        // star label.
        val textColor = ContextCompat.getColor(context, if(paymentMethod.isAccount()) R.color.white else R.color.darkText)
        val backgroundColor = ContextCompat.getColor(context, if(paymentMethod.isAccount()) R.color.account_colour else R.color.cardBackground)

        val background: Drawable = viewHolder.binding.defaultBackground.background
        // SRC_IN keeps the drawable's shape and alpha but replaces its colour with the secondary
        // colour.
        background.setColorFilter(SettingsController.secondaryColour, PorterDuff.Mode.SRC_IN)
        viewHolder.binding.defaultBackground.background = background
        viewHolder.binding.txtPaymentTitle.setTextColor(textColor)
        viewHolder.binding.txtPaymentDescription.setTextColor(textColor)
        viewHolder.binding.divider.setBackgroundColor(textColor)
        viewHolder.binding.paymentIcon.setTextColor(textColor)
        viewHolder.binding.arrow.setTextColor(textColor)
        viewHolder.binding.txtDefault.setTextColor(textColor)
        viewHolder.binding.card.setCardBackgroundColor(backgroundColor)
        // The disabled overlay is shown exactly when the row is not enabled.
        viewHolder.binding.disabled.visibility = if (isEnabled) View.GONE else View.VISIBLE


    }

    /**
     * An inner class, so its nested listeners can reach the adapter's listener and the holder's
     * binding directly.
     */
    inner class ViewHolder(val binding: PaymentMethodListItemBinding) : RecyclerView.ViewHolder(binding.root) {
        val adapter: PaymentMethodAdapter
            get() = this@PaymentMethodAdapter

        inner class PaymentSelectClickListener(private val paymentMethod: GetPaymentMethodsContent) : View.OnClickListener {
            override fun onClick(v: View) {
                // This listener is attached only to enabled rows outside edit mode, so listener
                // never receives a disabled method.
                listener.invoke(paymentMethod)
            }
        }

        inner class EditModeClickListener() : View.OnClickListener {
            override fun onClick(v: View?) {
                binding.root.open(true, true)
            }
        }
    }
}
