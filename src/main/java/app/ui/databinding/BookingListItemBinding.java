package app.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.caronaapp.rs.R;

/**
 * Binding for one row of the booking list (booking_list_item).
 */
public final class BookingListItemBinding implements ViewBinding {
    public final LinearLayout root;

    public final TextView bookingDate;

    public final TextView bookingStatus;

    public final TextView bookingPickup;

    public final TextView bookingDestination;

    /**
     * All four children are TextView, so swapped arguments compile. bind passes them as date,
     * status, pickup, destination, in the order the fields are declared.
     */
    public BookingListItemBinding(LinearLayout root, TextView bookingDate, TextView bookingStatus, TextView bookingPickup, TextView bookingDestination) {
        this.root = root;
        this.bookingDate = bookingDate;
        this.bookingStatus = bookingStatus;
        this.bookingPickup = bookingPickup;
        this.bookingDestination = bookingDestination;
    }

    @Override
    public View getRoot() {
        return this.root;
    }

    public static BookingListItemBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        return bind(inflater.inflate(R.layout.booking_list_item, parent, attachToParent));
    }

    /**
     * root must be the LinearLayout at the top of booking_list_item, or the cast throws
     * ClassCastException.
     */
    public static BookingListItemBinding bind(View root) {
        return new BookingListItemBinding((LinearLayout) root,
                RequiredViews.find(root, R.id.bookingDate),
                RequiredViews.find(root, R.id.bookingStatus),
                RequiredViews.find(root, R.id.bookingPickup),
                RequiredViews.find(root, R.id.bookingDestination));
    }
}
