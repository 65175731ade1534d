package app.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.caronaapp.rs.R;
import com.google.android.material.card.MaterialCardView;
import com.mikepenz.iconics.view.IconicsTextView;
import com.ralvirex.premiumapp3.ui.controls.SkeletonLoadingView;

/**
 * Binding for the vehicle details screen (vehicle_details): the car type's picture, name,
 * passenger and luggage counts, description, price and pickup time.
 */
public final class VehicleDetailsBinding implements ViewBinding {
    public final RelativeLayout root;
    public final ImageView carImage;
    public final SkeletonLoadingView carImageLoader;
    public final TextView carTypeText;
    public final IconicsTextView luggageIcon;
    public final TextView luggageValue;
    public final TextView originalQuoteText;
    public final MaterialCardView passengerCard;
    public final IconicsTextView passengerIcon;
    public final TextView passengerValue;
    public final TextView pickupText;
    public final TextView quoteText;
    public final SkeletonLoadingView quoteTextLoader;
    public final TextView vehicleDescription;
    public final TextView vehicleInfo;

    /**
     * The parameters follow alphabetical ID order, not the layout, and bind passes its lookups in
     * that same order.
     */
    public VehicleDetailsBinding(RelativeLayout root, ImageView carImage, SkeletonLoadingView carImageLoader, TextView carTypeText, IconicsTextView luggageIcon, TextView luggageValue, TextView originalQuoteText, MaterialCardView passengerCard, IconicsTextView passengerIcon, TextView passengerValue, TextView pickupText, TextView quoteText, SkeletonLoadingView quoteTextLoader, TextView vehicleDescription, TextView vehicleInfo) {
        this.root = root;
        this.carImage = carImage;
        this.carImageLoader = carImageLoader;
        this.carTypeText = carTypeText;
        this.luggageIcon = luggageIcon;
        this.luggageValue = luggageValue;
        this.originalQuoteText = originalQuoteText;
        this.passengerCard = passengerCard;
        this.passengerIcon = passengerIcon;
        this.passengerValue = passengerValue;
        this.pickupText = pickupText;
        this.quoteText = quoteText;
        this.quoteTextLoader = quoteTextLoader;
        this.vehicleDescription = vehicleDescription;
        this.vehicleInfo = vehicleInfo;
    }

    public static VehicleDetailsBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        return bind(inflater.inflate(R.layout.vehicle_details, parent, attachToParent));
    }

    /**
     * Each result's type is inferred from its slot. carImageLoader and quoteTextLoader share a
     * type, as do luggageIcon and passengerIcon, and the eight TextViews. Swapping two lookups
     * within a group still binds, just to the wrong field; swapping across groups throws
     * ClassCastException. A missing view throws NullPointerException naming its ID.
     */
    public static VehicleDetailsBinding bind(View root) {
        return new VehicleDetailsBinding((RelativeLayout) root,
                RequiredViews.find(root, R.id.carImage),
                RequiredViews.find(root, R.id.carImageLoader),
                RequiredViews.find(root, R.id.carTypeText),
                RequiredViews.find(root, R.id.luggageIcon),
                RequiredViews.find(root, R.id.luggageValue),
                RequiredViews.find(root, R.id.originalQuoteText),
                RequiredViews.find(root, R.id.passengerCard),
                RequiredViews.find(root, R.id.passengerIcon),
                RequiredViews.find(root, R.id.passengerValue),
                RequiredViews.find(root, R.id.pickupText),
                RequiredViews.find(root, R.id.quoteText),
                RequiredViews.find(root, R.id.quoteTextLoader),
                RequiredViews.find(root, R.id.vehicleDescription),
                RequiredViews.find(root, R.id.vehicleInfo));
    }

    @Override
    public View getRoot() {
        return this.root;
    }
}
