package app.ui.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;

import com.caronaapp.rs.R;

/**
 * Binding for the rating prompt (fragment_rate_booking_dialog): the driver's photo, the question
 * and the buttons on a card.
 */
public final class RateBookingDialogBinding implements ViewBinding {
    public final FrameLayout root;

    public final TextView close;

    public final TextView confirmButton;

    public final ImageView driverImage;

    public final ProgressBar driverImageLoading;

    public final CardView mainHolder;

    public final TextView titleTextView;

    /**
     * Stores the views as given; nothing here checks them for null.
     */
    public RateBookingDialogBinding(FrameLayout root, TextView close, TextView confirmButton, ImageView driverImage, ProgressBar driverImageLoading, CardView mainHolder, TextView titleTextView) {
        this.root = root;
        this.close = close;
        this.confirmButton = confirmButton;
        this.driverImage = driverImage;
        this.driverImageLoading = driverImageLoading;
        this.mainHolder = mainHolder;
        this.titleTextView = titleTextView;
    }

    @Override
    public View getRoot() {
        return this.root;
    }

    /**
     * Only bind is offered; the caller inflates the layout. root must itself be a FrameLayout, or
     * the cast throws ClassCastException. The lookups run in parameter order, and the first
     * missing view throws NullPointerException naming its ID.
     */
    public static RateBookingDialogBinding bind(View root) {
        return new RateBookingDialogBinding((FrameLayout) root,
                RequiredViews.find(root, R.id.close),
                RequiredViews.find(root, R.id.confirmButton),
                RequiredViews.find(root, R.id.driverImage),
                RequiredViews.find(root, R.id.driverImageLoading),
                RequiredViews.find(root, R.id.mainHolder),
                RequiredViews.find(root, R.id.titleTextView));
    }
}
