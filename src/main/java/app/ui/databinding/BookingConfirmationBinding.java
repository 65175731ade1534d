package app.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.caronaapp.rs.R;
import com.google.android.material.card.MaterialCardView;
import com.mikepenz.iconics.view.IconicsTextView;

import pl.droidsonroids.gif.GifImageView;

/**
 * Binding for the booking confirmation screen (booking_confirmation): the reference, the stops,
 * the car, time, payment and price rows, the pickup instructions and vendor, and the cancel, call
 * and new booking buttons.
 */
public final class BookingConfirmationBinding implements ViewBinding {
    public final RelativeLayout root;
    public final TextView asapDetail;
    public final TextView bookingRef;
    public final TextView bookingRefValue;
    public final TextView calendarLink;
    public final MaterialCardView callTaxiBtn;
    public final IconicsTextView callTaxiIcon;
    public final MaterialCardView cancel;
    public final IconicsTextView cancelIcon;
    /**
     * The DetailRowBinding and StageBoxBinding fields are nested bindings. Each wraps the view
     * with that id, and its children are looked up inside that view only.
     */
    public final DetailRowBinding carDetail;
    public final TextView confirmAsapDescription;
    public final RelativeLayout confirmPickupScreen;
    public final DetailRowBinding costDetail;
    public final DetailRowBinding dateCostDetail;
    public final StageBoxBinding destinationBox;
    public final MaterialCardView instructionsCard;
    public final TextView instructionsDescription;
    public final TextView instructionsLabel;
    public final LinearLayout layoutVendor;
    public final MaterialCardView newBookingBtn;
    public final IconicsTextView newBookingIcon;
    public final DetailRowBinding paymentDetail;
    public final StageBoxBinding pickupBox;
    public final DetailRowBinding promoDetail;
    public final MaterialCardView readyButton;
    public final ScrollView scrollView;
    /**
     * Shows a GIF through android-gif-drawable.
     */
    public final GifImageView successAnimation;
    public final DetailRowBinding timeDetail;
    public final TextView txtConfirmTitleText;
    public final TextView txtVendor;
    /**
     * Both stop boxes are bound whatever the number of stops. Nothing here hides an unused one.
     */
    public final StageBoxBinding via1Box;
    public final StageBoxBinding via2Box;

    /**
     * Parameters, fields and bind's lookups all follow alphabetical id order. Keep the three in
     * step when adding a view.
     */
    public BookingConfirmationBinding(RelativeLayout root, TextView asapDetail, TextView bookingRef, TextView bookingRefValue, TextView calendarLink, MaterialCardView callTaxiBtn, IconicsTextView callTaxiIcon, MaterialCardView cancel, IconicsTextView cancelIcon, DetailRowBinding carDetail, TextView confirmAsapDescription, RelativeLayout confirmPickupScreen, DetailRowBinding costDetail, DetailRowBinding dateCostDetail, StageBoxBinding destinationBox, MaterialCardView instructionsCard, TextView instructionsDescription, TextView instructionsLabel, LinearLayout layoutVendor, MaterialCardView newBookingBtn, IconicsTextView newBookingIcon, DetailRowBinding paymentDetail, StageBoxBinding pickupBox, DetailRowBinding promoDetail, MaterialCardView readyButton, ScrollView scrollView, GifImageView successAnimation, DetailRowBinding timeDetail, TextView txtConfirmTitleText, TextView txtVendor, StageBoxBinding via1Box, StageBoxBinding via2Box) {
        this.root = root;
        this.asapDetail = asapDetail;
        this.bookingRef = bookingRef;
        this.bookingRefValue = bookingRefValue;
        this.calendarLink = calendarLink;
        this.callTaxiBtn = callTaxiBtn;
        this.callTaxiIcon = callTaxiIcon;
        this.cancel = cancel;
        this.cancelIcon = cancelIcon;
        this.carDetail = carDetail;
        this.confirmAsapDescription = confirmAsapDescription;
        this.confirmPickupScreen = confirmPickupScreen;
        this.costDetail = costDetail;
        this.dateCostDetail = dateCostDetail;
        this.destinationBox = destinationBox;
        this.instructionsCard = instructionsCard;
        this.instructionsDescription = instructionsDescription;
        this.instructionsLabel = instructionsLabel;
        this.layoutVendor = layoutVendor;
        this.newBookingBtn = newBookingBtn;
        this.newBookingIcon = newBookingIcon;
        this.paymentDetail = paymentDetail;
        this.pickupBox = pickupBox;
        this.promoDetail = promoDetail;
        this.readyButton = readyButton;
        this.scrollView = scrollView;
        this.successAnimation = successAnimation;
        this.timeDetail = timeDetail;
        this.txtConfirmTitleText = txtConfirmTitleText;
        this.txtVendor = txtVendor;
        this.via1Box = via1Box;
        this.via2Box = via2Box;
    }

    /**
     * Inflates booking_confirmation and binds to the view inflate returns.
     */
    public static BookingConfirmationBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        return bind(inflater.inflate(R.layout.booking_confirmation, parent, attachToParent));
    }

    /**
     * root must be a RelativeLayout, else the cast throws ClassCastException. Many neighbours
     * share a type, such as bookingRef and bookingRefValue, or costDetail and dateCostDetail. A
     * swap between them binds the wrong view with no error.
     */
    public static BookingConfirmationBinding bind(View root) {
        return new BookingConfirmationBinding((RelativeLayout) root,
                RequiredViews.find(root, R.id.asapDetail),
                RequiredViews.find(root, R.id.bookingRef),
                RequiredViews.find(root, R.id.bookingRefValue),
                RequiredViews.find(root, R.id.calendarLink),
                RequiredViews.find(root, R.id.callTaxiBtn),
                RequiredViews.find(root, R.id.callTaxiIcon),
                RequiredViews.find(root, R.id.cancel),
                RequiredViews.find(root, R.id.cancelIcon),
                DetailRowBinding.bind(RequiredViews.find(root, R.id.carDetail)),
                RequiredViews.find(root, R.id.confirmAsapDescription),
                RequiredViews.find(root, R.id.confirmPickupScreen),
                DetailRowBinding.bind(RequiredViews.find(root, R.id.costDetail)),
                DetailRowBinding.bind(RequiredViews.find(root, R.id.dateCostDetail)),
                StageBoxBinding.bind(RequiredViews.find(root, R.id.destinationBox)),
                RequiredViews.find(root, R.id.instructionsCard),
                RequiredViews.find(root, R.id.instructionsDescription),
                RequiredViews.find(root, R.id.instructionsLabel),
                RequiredViews.find(root, R.id.layoutVendor),
                RequiredViews.find(root, R.id.newBookingBtn),
                RequiredViews.find(root, R.id.newBookingIcon),
                DetailRowBinding.bind(RequiredViews.find(root, R.id.paymentDetail)),
                StageBoxBinding.bind(RequiredViews.find(root, R.id.pickupBox)),
                DetailRowBinding.bind(RequiredViews.find(root, R.id.promoDetail)),
                RequiredViews.find(root, R.id.readyButton),
                RequiredViews.find(root, R.id.scrollView),
                RequiredViews.find(root, R.id.successAnimation),
                DetailRowBinding.bind(RequiredViews.find(root, R.id.timeDetail)),
                RequiredViews.find(root, R.id.txtConfirmTitleText),
                RequiredViews.find(root, R.id.txtVendor),
                StageBoxBinding.bind(RequiredViews.find(root, R.id.via1Box)),
                StageBoxBinding.bind(RequiredViews.find(root, R.id.via2Box)));
    }

    /**
     * Typed View. The root field gives the RelativeLayout.
     */
    @Override
    public View getRoot() {
        return this.root;
    }
}
