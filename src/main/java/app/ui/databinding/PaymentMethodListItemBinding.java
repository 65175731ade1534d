package app.ui.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.caronaapp.rs.R;
import com.google.android.material.card.MaterialCardView;
import com.mikepenz.iconics.view.IconicsTextView;
import com.ralvirex.premiumapp3.ui.controls.SwipeLayout;

/**
 * Binding for layout payment_method_list_item: one payment method on a card that swipes right to
 * make it the default and left to remove it. The root view is also the view with id swipeLayout.
 */
public final class PaymentMethodListItemBinding implements ViewBinding {
    public final SwipeLayout root;

    public final IconicsTextView arrow;

    public final MaterialCardView card;

    public final View cardSelect;

    public final View defaultBackground;

    public final IconicsTextView defaultBtn;

    public final View disabled;

    public final View divider;

    public final IconicsTextView paymentIcon;

    public final View removeBackground;

    public final IconicsTextView removeBtn;

    /**
     * This is the same object as root: bind passes the cast root for both.
     */
    public final SwipeLayout swipeLayout;

    public final IconicsTextView txtDefault;

    public final TextView txtPaymentDescription;

    public final TextView txtPaymentTitle;

    public PaymentMethodListItemBinding(SwipeLayout root, IconicsTextView arrow, MaterialCardView card, View cardSelect, View defaultBackground, IconicsTextView defaultBtn, View disabled, View divider, IconicsTextView paymentIcon, View removeBackground, IconicsTextView removeBtn, SwipeLayout swipeLayout, IconicsTextView txtDefault, TextView txtPaymentDescription, TextView txtPaymentTitle) {
        this.root = root;
        this.arrow = arrow;
        this.card = card;
        this.cardSelect = cardSelect;
        this.defaultBackground = defaultBackground;
        this.defaultBtn = defaultBtn;
        this.disabled = disabled;
        this.divider = divider;
        this.paymentIcon = paymentIcon;
        this.removeBackground = removeBackground;
        this.removeBtn = removeBtn;
        this.swipeLayout = swipeLayout;
        this.txtDefault = txtDefault;
        this.txtPaymentDescription = txtPaymentDescription;
        this.txtPaymentTitle = txtPaymentTitle;
    }

    /**
     * Narrowed to SwipeLayout so callers can use swipe methods without a cast.
     */
    @Override
    public SwipeLayout getRoot() {
        return this.root;
    }

    public static PaymentMethodListItemBinding bind(View root) {
        // root must be a SwipeLayout. Its own id is swipeLayout, so it is passed a second time
        // rather than looked up. The arguments follow the alphabetical constructor order.
        return new PaymentMethodListItemBinding((SwipeLayout) root, find(root, R.id.arrow), find(root, R.id.card),
                find(root, R.id.cardSelect), find(root, R.id.defaultBackground), find(root, R.id.defaultBtn),
                find(root, R.id.disabled), find(root, R.id.divider), find(root, R.id.paymentIcon),
                find(root, R.id.removeBackground), find(root, R.id.removeBtn), (SwipeLayout) root,
                find(root, R.id.txtDefault), find(root, R.id.txtPaymentDescription), find(root, R.id.txtPaymentTitle));
    }

    /**
     * A missing id throws NullPointerException naming the resource, e.g. "Missing required view
     * with ID: <package>:id/divider". T is inferred at each call, so a view of the wrong type
     * fails with ClassCastException at the call site.
     */
    private static <T extends View> T find(View root, int id) {
        T view = root.findViewById(id);
        if (view == null) {
            // getResourceName itself throws Resources.NotFoundException if id is not a known
            // resource.
            throw new NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(id));
        }
        return view;
    }
}
