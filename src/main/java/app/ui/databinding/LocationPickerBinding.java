package app.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.airbnb.lottie.LottieAnimationView;
import com.caronaapp.rs.R;
import com.google.android.material.card.MaterialCardView;
import com.mikepenz.iconics.view.IconicsButton;
import com.mikepenz.iconics.view.IconicsTextView;
import com.ralvirex.premiumapp3.ui.controls.FloatingButton;

/**
 * Binding for the set-on-map screen (location_picker): the card with the address found under the
 * pin (and its editor), the pin over the map, the my-location button and the confirm button.
 */
public final class LocationPickerBinding implements ViewBinding {
    /**
     * backgroundView is typed as plain View, so any widget carrying that id binds to it.
     */
    public final FrameLayout root;
    public final RelativeLayout locationScreen;
    public final View backgroundView;
    public final MaterialCardView pickAddressCard;
    public final TextView title;
    public final TextView txtAddress;
    public final EditText editAddress;
    public final IconicsTextView editBtn;
    public final ProgressBar loadingProgressBar;
    public final FloatingButton myLocation;
    public final IconicsButton myLocationIcon;
    public final LottieAnimationView currentLocationGraphic;
    public final MaterialCardView locationPickerConfirm;
    public final TextView locationPickerConfirmTxt;

    /**
     * Fourteen arguments in the same order as the fields. Two MaterialCardViews, three TextViews
     * and the title share types, so when adding a view keep bind's argument list in step with this
     * one.
     */
    public LocationPickerBinding(FrameLayout root, RelativeLayout locationScreen, View backgroundView, MaterialCardView pickAddressCard, TextView title, TextView txtAddress, EditText editAddress, IconicsTextView editBtn, ProgressBar loadingProgressBar, FloatingButton myLocation, IconicsButton myLocationIcon, LottieAnimationView currentLocationGraphic, MaterialCardView locationPickerConfirm, TextView locationPickerConfirmTxt) {
        this.root = root;
        this.locationScreen = locationScreen;
        this.backgroundView = backgroundView;
        this.pickAddressCard = pickAddressCard;
        this.title = title;
        this.txtAddress = txtAddress;
        this.editAddress = editAddress;
        this.editBtn = editBtn;
        this.loadingProgressBar = loadingProgressBar;
        this.myLocation = myLocation;
        this.myLocationIcon = myLocationIcon;
        this.currentLocationGraphic = currentLocationGraphic;
        this.locationPickerConfirm = locationPickerConfirm;
        this.locationPickerConfirmTxt = locationPickerConfirmTxt;
    }

    /**
     * Inflated unattached so the root passed to bind is the FrameLayout itself, not the parent.
     * When attachToParent is true it is added afterwards, which needs a non-null parent.
     */
    public static LocationPickerBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.location_picker, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static LocationPickerBinding bind(View root) {
        // Every id is looked up from root, so views nested at any depth below it are found. If an
        // id occurs twice, findViewById returns the first match in its depth-first search.
        return new LocationPickerBinding((FrameLayout) root, RequiredViews.find(root, R.id.locationScreen), RequiredViews.find(root, R.id.backgroundView),
                RequiredViews.find(root, R.id.pickAddressCard), RequiredViews.find(root, R.id.title), RequiredViews.find(root, R.id.txtAddress),
                RequiredViews.find(root, R.id.editAddress), RequiredViews.find(root, R.id.editBtn), RequiredViews.find(root, R.id.loadingProgressBar),
                RequiredViews.find(root, R.id.myLocation), RequiredViews.find(root, R.id.myLocationIcon), RequiredViews.find(root, R.id.currentLocationGraphic),
                RequiredViews.find(root, R.id.locationPickerConfirm), RequiredViews.find(root, R.id.locationPickerConfirmTxt));
    }

    @Override
    public View getRoot() {
        return this.root;
    }
}
