package app.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.caronaapp.rs.R;
import com.google.android.material.card.MaterialCardView;

/**
 * Binding for the confirm pickup screen (confirm_pickup): the pickup address and its confirm
 * button.
 */
public final class ConfirmPickupBinding implements ViewBinding {
    public final RelativeLayout root;
    public final TextView confirmPickupAddress;
    public final MaterialCardView confirmPickupConfirm;

    /**
     * The address is a TextView and the confirm card a MaterialCardView. Because the types differ,
     * the compiler checks this argument order.
     */
    public ConfirmPickupBinding(RelativeLayout root, TextView confirmPickupAddress, MaterialCardView confirmPickupConfirm) {
        this.root = root;
        this.confirmPickupAddress = confirmPickupAddress;
        this.confirmPickupConfirm = confirmPickupConfirm;
    }

    public static ConfirmPickupBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.confirm_pickup, parent, attachToParent);
        // The binding is built straight from the view the inflater returns, and that view must be
        // a RelativeLayout.
        return new ConfirmPickupBinding((RelativeLayout) root, RequiredViews.find(root, R.id.confirmPickupAddress), RequiredViews.find(root, R.id.confirmPickupConfirm));
    }

    @Override
    public View getRoot() {
        return this.root;
    }
}
