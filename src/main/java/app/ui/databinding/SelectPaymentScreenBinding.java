package app.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.caronaapp.rs.R;
import com.google.android.material.card.MaterialCardView;

/**
 * Binding for layout select_payment_screen: the list of payment methods and the add-card button.
 */
public final class SelectPaymentScreenBinding implements ViewBinding {
    public final RelativeLayout root;

    public final RecyclerView paymentRecyclerView;

    public final MaterialCardView selectPaymentConfirm;

    public final TextView txtSelectPaymentTitleText;

    public final View whiteCover;

    public SelectPaymentScreenBinding(RelativeLayout root, RecyclerView paymentRecyclerView, MaterialCardView selectPaymentConfirm, TextView txtSelectPaymentTitleText, View whiteCover) {
        this.root = root;
        this.paymentRecyclerView = paymentRecyclerView;
        this.selectPaymentConfirm = selectPaymentConfirm;
        this.txtSelectPaymentTitleText = txtSelectPaymentTitleText;
        this.whiteCover = whiteCover;
    }

    @Override
    public RelativeLayout getRoot() {
        return this.root;
    }

    /**
     * Inflates with attachToParent false so that bind gets the layout's own root rather than
     * parent, which still supplies layout params. parent must be non-null when attachToParent is
     * true.
     */
    public static SelectPaymentScreenBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.select_payment_screen, parent, false);
        if (attachToParent) {
            // The view is added before bind runs, so it stays in parent even if a lookup then
            // throws.
            parent.addView(root);
        }
        return bind(root);
    }

    public static SelectPaymentScreenBinding bind(View root) {
        return new SelectPaymentScreenBinding((RelativeLayout) root, find(root, R.id.paymentRecyclerView),
                find(root, R.id.selectPaymentConfirm), find(root, R.id.txtSelectPaymentTitleText), find(root, R.id.whiteCover));
    }

    /**
     * Relies on the generic View.findViewById, so T is inferred from the constructor slot each
     * result is passed to.
     */
    private static <T extends View> T find(View root, int id) {
        T view = root.findViewById(id);
        if (view == null) {
            throw new NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(id));
        }
        return view;
    }
}
