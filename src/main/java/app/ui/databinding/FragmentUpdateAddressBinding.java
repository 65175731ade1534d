package app.ui.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.caronaapp.rs.R;
import com.google.android.material.card.MaterialCardView;
import com.mikepenz.iconics.view.IconicsTextView;

/**
 * Binding for the pickup and destination search screen (update_address_screen): the card with the
 * two address fields, the list of addresses and the row that opens the map to set the address on.
 */
public final class FragmentUpdateAddressBinding implements ViewBinding {
    /**
     * root and addressScreen are both RelativeLayouts; addressScreen is a child found by id.
     */
    public final RelativeLayout root;
    public final RelativeLayout addressScreen;
    public final MaterialCardView updateAddressCard;
    /**
     * These are nested bindings, each built from the child view with its own id, so the pickup box
     * and the destination box are bound separately.
     */
    public final StageBoxBinding addPickup;
    public final StageBoxBinding addDestination;
    public final RecyclerView updateRecyclerView;
    public final LinearLayout locationPinLayout;
    public final TextView locationPinText;
    public final MaterialCardView setOnMapCard;
    public final IconicsTextView setOnMapIcon;

    public FragmentUpdateAddressBinding(RelativeLayout root, RelativeLayout addressScreen, MaterialCardView updateAddressCard, StageBoxBinding addPickup, StageBoxBinding addDestination, RecyclerView updateRecyclerView, LinearLayout locationPinLayout, TextView locationPinText, MaterialCardView setOnMapCard, IconicsTextView setOnMapIcon) {
        this.root = root;
        this.addressScreen = addressScreen;
        this.updateAddressCard = updateAddressCard;
        this.addPickup = addPickup;
        this.addDestination = addDestination;
        this.updateRecyclerView = updateRecyclerView;
        this.locationPinLayout = locationPinLayout;
        this.locationPinText = locationPinText;
        this.setOnMapCard = setOnMapCard;
        this.setOnMapIcon = setOnMapIcon;
    }

    public static FragmentUpdateAddressBinding bind(View root) {
        // Arguments are evaluated left to right: the root cast first, then addressScreen,
        // updateAddressCard and so on. Each stage box is bound right after its view is found.
        return new FragmentUpdateAddressBinding((RelativeLayout) root, RequiredViews.find(root, R.id.addressScreen), RequiredViews.find(root, R.id.updateAddressCard),
                StageBoxBinding.bind(RequiredViews.find(root, R.id.addPickup)), StageBoxBinding.bind(RequiredViews.find(root, R.id.addDestination)),
                RequiredViews.find(root, R.id.updateRecyclerView), RequiredViews.find(root, R.id.locationPinLayout), RequiredViews.find(root, R.id.locationPinText),
                RequiredViews.find(root, R.id.setOnMapCard), RequiredViews.find(root, R.id.setOnMapIcon));
    }

    /**
     * Declared as View although root is a RelativeLayout; use the root field to avoid a cast.
     */
    @Override
    public View getRoot() {
        return this.root;
    }
}
