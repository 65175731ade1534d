package app.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.caronaapp.rs.R;
import com.google.android.material.card.MaterialCardView;
import com.mikepenz.iconics.view.IconicsTextView;

/**
 * Binding for the address search screen (add_address): the card with the title and the search
 * field, the list of addresses and the row that opens the map to set the address on.
 */
public final class AddAddressBinding implements ViewBinding {
    public final RelativeLayout root;
    public final LinearLayout contentLayout;
    public final MaterialCardView addAddressCard;
    public final TextView titleLabel;
    public final EditText editAddress;
    public final RecyclerView addressRecyclerView;
    public final LinearLayout locationPinLayout;
    public final IconicsTextView setOnMapIcon;
    public final TextView setOnMapLabel;

    public AddAddressBinding(RelativeLayout root, LinearLayout contentLayout, MaterialCardView addAddressCard, TextView titleLabel, EditText editAddress, RecyclerView addressRecyclerView, LinearLayout locationPinLayout, IconicsTextView setOnMapIcon, TextView setOnMapLabel) {
        this.root = root;
        this.contentLayout = contentLayout;
        this.addAddressCard = addAddressCard;
        this.titleLabel = titleLabel;
        this.editAddress = editAddress;
        this.addressRecyclerView = addressRecyclerView;
        this.locationPinLayout = locationPinLayout;
        this.setOnMapIcon = setOnMapIcon;
        this.setOnMapLabel = setOnMapLabel;
    }

    public static AddAddressBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflated unattached and added by hand, so bind always gets the layout's own root.
        // Inflating with attach set would return the parent instead. Passing parent still gives
        // the root layout params of the parent's type.
        View root = inflater.inflate(R.layout.add_address, parent, false);
        if (attachToParent) {
            // With attachToParent true, parent must not be null.
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * root must be a RelativeLayout. All eight children are looked up inside it by id, in
     * constructor order.
     */
    public static AddAddressBinding bind(View root) {
        return new AddAddressBinding((RelativeLayout) root, RequiredViews.find(root, R.id.contentLayout), RequiredViews.find(root, R.id.addAddressCard),
                RequiredViews.find(root, R.id.titleLabel), RequiredViews.find(root, R.id.editAddress), RequiredViews.find(root, R.id.addressRecyclerView),
                RequiredViews.find(root, R.id.locationPinLayout), RequiredViews.find(root, R.id.setOnMapIcon), RequiredViews.find(root, R.id.setOnMapLabel));
    }

    @Override
    public View getRoot() {
        return this.root;
    }
}
