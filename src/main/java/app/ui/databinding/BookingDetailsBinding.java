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
import com.mikepenz.iconics.view.IconicsButton;
import com.mikepenz.iconics.view.IconicsTextView;
import com.ralvirex.premiumapp3.ui.controls.RippleBackground;

/**
 * Binding for the booking tracking screen (booking_details): over the map, the card with the
 * booking's status, driver and car, payment, and the call, cancel and ready buttons.
 */
public final class BookingDetailsBinding implements ViewBinding {
    public final RelativeLayout root;
    public final TextView bookingStatus;
    public final MaterialCardView callButton;
    public final IconicsTextView callIcon;
    public final MaterialCardView cancelButton;
    public final IconicsTextView cancelIcon;
    public final TextView carDetails;
    public final MaterialCardView detailsCard;
    public final ImageView driverImage;
    public final RelativeLayout driverLayout;
    public final TextView driverName;
    public final RippleBackground driverRipple;
    /**
     * paymentDetail is a nested DetailRowBinding built over the view with id paymentDetail, so the
     * row's own views are reached through its fields, not through this class.
     */
    public final DetailRowBinding paymentDetail;
    public final MaterialCardView readyButton;
    public final IconicsButton recentre;

    /**
     * Arguments are positional and alphabetical by id. Several share a type: four
     * MaterialCardView, three TextView and two IconicsTextView. bind must pass them in exactly
     * this order, because a swap still compiles.
     */
    public BookingDetailsBinding(RelativeLayout root, TextView bookingStatus, MaterialCardView callButton, IconicsTextView callIcon, MaterialCardView cancelButton, IconicsTextView cancelIcon, TextView carDetails, MaterialCardView detailsCard, ImageView driverImage, RelativeLayout driverLayout, TextView driverName, RippleBackground driverRipple, DetailRowBinding paymentDetail, MaterialCardView readyButton, IconicsButton recentre) {
        this.root = root;
        this.bookingStatus = bookingStatus;
        this.callButton = callButton;
        this.callIcon = callIcon;
        this.cancelButton = cancelButton;
        this.cancelIcon = cancelIcon;
        this.carDetails = carDetails;
        this.detailsCard = detailsCard;
        this.driverImage = driverImage;
        this.driverLayout = driverLayout;
        this.driverName = driverName;
        this.driverRipple = driverRipple;
        this.paymentDetail = paymentDetail;
        this.readyButton = readyButton;
        this.recentre = recentre;
    }

    /**
     * Inflates booking_details and binds whatever view the inflater returns.
     */
    public static BookingDetailsBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        return bind(inflater.inflate(R.layout.booking_details, parent, attachToParent));
    }

    /**
     * root must be a RelativeLayout, or the cast throws ClassCastException. Each lookup's result
     * is taken as the type of the constructor parameter in the same position.
     */
    public static BookingDetailsBinding bind(View root) {
        return new BookingDetailsBinding((RelativeLayout) root,
                RequiredViews.find(root, R.id.bookingStatus),
                RequiredViews.find(root, R.id.callButton),
                RequiredViews.find(root, R.id.callIcon),
                RequiredViews.find(root, R.id.cancelButton),
                RequiredViews.find(root, R.id.cancelIcon),
                RequiredViews.find(root, R.id.carDetails),
                RequiredViews.find(root, R.id.detailsCard),
                RequiredViews.find(root, R.id.driverImage),
                RequiredViews.find(root, R.id.driverLayout),
                RequiredViews.find(root, R.id.driverName),
                RequiredViews.find(root, R.id.driverRipple),
                DetailRowBinding.bind(RequiredViews.find(root, R.id.paymentDetail)),
                RequiredViews.find(root, R.id.readyButton),
                RequiredViews.find(root, R.id.recentre));
    }

    @Override
    public View getRoot() {
        return this.root;
    }
}
