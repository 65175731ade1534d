/*
 * Exposes a dialog card's views under a FrameLayout root: two text buttons, a warning icon, two
 * message texts and the CardView holding them. bind casts the root and feeds six ID lookups
 * straight into the constructor.
 */
package app.ui.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;

import com.caronaapp.rs.R;
import com.mikepenz.iconics.view.IconicsTextView;

/**
 * Binding for the cancel dialog (fragment_cancel_booking_dialog): the question, the warnings and
 * the two buttons on a card.
 */
public final class InfoCardBinding implements ViewBinding {
    public final CardView mainHolder;

    public final TextView cancelButton;

    public final TextView refundTextView;

    public final IconicsTextView warningIcon;

    public final FrameLayout root;

    public final TextView confirmButton;

    public final TextView losePosition;

    /**
     * cancelButton and confirmButton are adjacent TextView parameters, so swapping them compiles
     * and silently wires each field to the other button's view.
     */
    public InfoCardBinding(FrameLayout root, TextView cancelButton, TextView confirmButton, TextView losePosition, CardView mainHolder, TextView refundTextView, IconicsTextView warningIcon) {
        this.root = root;
        this.cancelButton = cancelButton;
        this.confirmButton = confirmButton;
        this.losePosition = losePosition;
        this.mainHolder = mainHolder;
        this.refundTextView = refundTextView;
        this.warningIcon = warningIcon;
    }

    @Override
    public View getRoot() {
        return this.root;
    }

    /**
     * The cast of root runs before any lookup, and the lookups follow alphabetical ID order so
     * they line up with the constructor's parameters.
     */
    public static InfoCardBinding bind(View root) {
        return new InfoCardBinding((FrameLayout) root,
                RequiredViews.find(root, R.id.cancelButton),
                RequiredViews.find(root, R.id.confirmButton),
                RequiredViews.find(root, R.id.losePosition),
                RequiredViews.find(root, R.id.mainHolder),
                RequiredViews.find(root, R.id.refundTextView),
                RequiredViews.find(root, R.id.warningIcon));
    }
}
