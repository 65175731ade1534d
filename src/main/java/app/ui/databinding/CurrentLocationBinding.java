package app.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.caronaapp.rs.R;
import com.google.android.material.card.MaterialCardView;
import com.mikepenz.iconics.view.IconicsButton;
import com.ralvirex.premiumapp3.ui.controls.FloatingButton;

/**
 * Binding for the home screen over the main map (current_location): the card with the pickup and
 * destination fields, the address list shown while a field is edited, and the footer with the
 * my-location button and the card of the bookings in progress.
 */
public final class CurrentLocationBinding implements ViewBinding {
    public final RelativeLayout root;
    public final RelativeLayout currentLocationScreen;
    public final MaterialCardView addressCard;
    /**
     * addPickup and addDestination are separate StageBoxBinding instances, so each one's children
     * are reached through its own fields.
     */
    public final StageBoxBinding addPickup;
    public final StageBoxBinding addDestination;
    public final RecyclerView currentRecyclerView;
    public final LinearLayout currentLocationFooter;
    public final FloatingButton myLocation;
    public final IconicsButton myLocationIcon;
    public final MaterialCardView activeBookingCard;
    public final TextView activeBookingText;

    /**
     * The order is not alphabetical, and several arguments share a type. These pairs are root and
     * currentLocationScreen, addressCard and activeBookingCard, and addPickup and addDestination,
     * so a swap within any pair compiles.
     */
    public CurrentLocationBinding(RelativeLayout root, RelativeLayout currentLocationScreen, MaterialCardView addressCard, StageBoxBinding addPickup, StageBoxBinding addDestination, RecyclerView currentRecyclerView, LinearLayout currentLocationFooter, FloatingButton myLocation, IconicsButton myLocationIcon, MaterialCardView activeBookingCard, TextView activeBookingText) {
        this.root = root;
        this.currentLocationScreen = currentLocationScreen;
        this.addressCard = addressCard;
        this.addPickup = addPickup;
        this.addDestination = addDestination;
        this.currentRecyclerView = currentRecyclerView;
        this.currentLocationFooter = currentLocationFooter;
        this.myLocation = myLocation;
        this.myLocationIcon = myLocationIcon;
        this.activeBookingCard = activeBookingCard;
        this.activeBookingText = activeBookingText;
    }

    public static CurrentLocationBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflating with attach false and then calling addView keeps root as the inflated view,
        // not parent. parent must be non-null when attachToParent is true.
        View root = inflater.inflate(R.layout.current_location, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static CurrentLocationBinding bind(View root) {
        // Arguments match the constructor's order exactly. Each StageBoxBinding.bind call wraps
        // only the view found under its own id.
        return new CurrentLocationBinding((RelativeLayout) root, RequiredViews.find(root, R.id.currentLocationScreen), RequiredViews.find(root, R.id.addressCard),
                StageBoxBinding.bind(RequiredViews.find(root, R.id.addPickup)), StageBoxBinding.bind(RequiredViews.find(root, R.id.addDestination)),
                RequiredViews.find(root, R.id.currentRecyclerView), RequiredViews.find(root, R.id.currentLocationFooter), RequiredViews.find(root, R.id.myLocation),
                RequiredViews.find(root, R.id.myLocationIcon), RequiredViews.find(root, R.id.activeBookingCard), RequiredViews.find(root, R.id.activeBookingText));
    }

    @Override
    public View getRoot() {
        return this.root;
    }
}
