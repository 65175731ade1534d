package app.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewpager.widget.ViewPager;

import com.caronaapp.rs.R;
import com.ralvirex.premiumapp3.ui.controls.ArchView;
import com.ralvirex.premiumapp3.ui.controls.FloatingButton;
import com.google.android.material.card.MaterialCardView;
import com.mikepenz.iconics.view.IconicsButton;
import com.mikepenz.iconics.view.IconicsTextView;
import com.ogaclejapan.smarttablayout.SmartTabLayout;

/**
 * Binding for a paged screen with tabs, a floating button, an action row, an info card and two ETA
 * panels.
 */
public final class BookingScreenBinding implements ViewBinding {
    /**
     * Fields are declared in no fixed order. Only the constructor's argument order matters to
     * bind.
     */
    public final IconicsButton myLocationIcon;

    public final LinearLayout noteLayout;

    public final ArchView arch;

    public final MaterialCardView bottomSheetBackground;

    public final IconicsTextView noteIcon;

    /**
     * The two ETA panels are separate EtaPanelBinding instances, so their children must be reached
     * through each panel's own fields, not through this class.
     */
    public final EtaPanelBinding destinationMarkerAddress;

    public final LinearLayout paymentLayout;

    public final FloatingButton myLocation;

    public final MaterialCardView placeBookingLayoutConfirm;

    public final ViewPager carSlider;

    public final RelativeLayout root;

    public final LinearLayout promoLayout;

    /**
     * This is a separate EtaPanelBinding over the view with id pickupMarkerAddress, built the same
     * way as destinationMarkerAddress.
     */
    public final EtaPanelBinding pickupMarkerAddress;

    public final RelativeLayout bookingScreenTopFrame;

    public final IconicsTextView datetimeIcon;

    public final IconicsTextView promoIcon;

    public final IconicsTextView paymentIcon;

    public final TextView datetimeText;

    public final TextView placeBookingTxt;

    public final TextView paymentText;

    public final SmartTabLayout carSliderTabs;

    public final LinearLayout datetimeLayout;

    /**
     * The bookingScreenFooter, bookingScreenSheet, fabLayout, noteText and promoText arguments are accepted
     * but not stored. With 27 positional arguments, several sharing a type, swapped arguments
     * compile without any error.
     */
    public BookingScreenBinding(RelativeLayout root, ArchView arch, LinearLayout bookingScreenFooter, RelativeLayout bookingScreenSheet, RelativeLayout bookingScreenTopFrame, MaterialCardView bottomSheetBackground, ViewPager carSlider, SmartTabLayout carSliderTabs, IconicsTextView datetimeIcon, LinearLayout datetimeLayout, TextView datetimeText, EtaPanelBinding destinationMarkerAddress, RelativeLayout fabLayout, FloatingButton myLocation, IconicsButton myLocationIcon, IconicsTextView noteIcon, LinearLayout noteLayout, TextView noteText, IconicsTextView paymentIcon, LinearLayout paymentLayout, TextView paymentText, EtaPanelBinding pickupMarkerAddress, MaterialCardView placeBookingLayoutConfirm, TextView placeBookingTxt, IconicsTextView promoIcon, LinearLayout promoLayout, TextView promoText) {
        this.root = root;
        this.arch = arch;
        this.bookingScreenTopFrame = bookingScreenTopFrame;
        this.bottomSheetBackground = bottomSheetBackground;
        this.carSlider = carSlider;
        this.carSliderTabs = carSliderTabs;
        this.datetimeIcon = datetimeIcon;
        this.datetimeLayout = datetimeLayout;
        this.datetimeText = datetimeText;
        this.destinationMarkerAddress = destinationMarkerAddress;
        this.myLocation = myLocation;
        this.myLocationIcon = myLocationIcon;
        this.noteIcon = noteIcon;
        this.noteLayout = noteLayout;
        this.paymentIcon = paymentIcon;
        this.paymentLayout = paymentLayout;
        this.paymentText = paymentText;
        this.pickupMarkerAddress = pickupMarkerAddress;
        this.placeBookingLayoutConfirm = placeBookingLayoutConfirm;
        this.placeBookingTxt = placeBookingTxt;
        this.promoIcon = promoIcon;
        this.promoLayout = promoLayout;
    }

    /**
     * Inflates booking_screen and binds whatever view the inflater returns.
     */
    public static BookingScreenBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        return bind(inflater.inflate(R.layout.booking_screen, parent, attachToParent));
    }

    /**
     * Arguments follow the constructor, which is alphabetical by id. A new view goes in at its
     * alphabetical place in both lists. The lookups for the five ids the constructor drops still
     * run on every bind. The two ETA panels are each wrapped by EtaPanelBinding.bind over the view
     * found under their own id.
     */
    public static BookingScreenBinding bind(View root) {
        return new BookingScreenBinding((RelativeLayout) root,
                RequiredViews.find(root, R.id.arch),
                RequiredViews.find(root, R.id.bookingScreenFooter),
                RequiredViews.find(root, R.id.bookingScreenSheet),
                RequiredViews.find(root, R.id.bookingScreenTopFrame),
                RequiredViews.find(root, R.id.bottomSheetBackground),
                RequiredViews.find(root, R.id.carSlider),
                RequiredViews.find(root, R.id.carSliderTabs),
                RequiredViews.find(root, R.id.datetimeIcon),
                RequiredViews.find(root, R.id.datetimeLayout),
                RequiredViews.find(root, R.id.datetimeText),
                EtaPanelBinding.bind(RequiredViews.find(root, R.id.destinationMarkerAddress)),
                RequiredViews.find(root, R.id.fabLayout),
                RequiredViews.find(root, R.id.myLocation),
                RequiredViews.find(root, R.id.myLocationIcon),
                RequiredViews.find(root, R.id.noteIcon),
                RequiredViews.find(root, R.id.noteLayout),
                RequiredViews.find(root, R.id.noteText),
                RequiredViews.find(root, R.id.paymentIcon),
                RequiredViews.find(root, R.id.paymentLayout),
                RequiredViews.find(root, R.id.paymentText),
                EtaPanelBinding.bind(RequiredViews.find(root, R.id.pickupMarkerAddress)),
                RequiredViews.find(root, R.id.placeBookingLayoutConfirm),
                RequiredViews.find(root, R.id.placeBookingTxt),
                RequiredViews.find(root, R.id.promoIcon),
                RequiredViews.find(root, R.id.promoLayout),
                RequiredViews.find(root, R.id.promoText));
    }

    @Override
    public View getRoot() {
        return this.root;
    }
}
