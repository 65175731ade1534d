package app.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextSwitcher;

import androidx.viewbinding.ViewBinding;

import com.airbnb.lottie.LottieAnimationView;
import com.caronaapp.rs.R;
import com.google.android.material.card.MaterialCardView;
import com.mikepenz.iconics.view.IconicsTextView;

import pl.droidsonroids.gif.GifImageView;

/**
 * Binding for the screen shown while a booking is placed (place_booking): the 3-D Secure web
 * page, the waiting animations and text, and the sheet with the cancel button.
 */
public final class PlaceBookingBinding implements ViewBinding {
    public final FrameLayout root;
    public final RelativeLayout bottomSheet;
    public final LinearLayout cancelAction;
    public final MaterialCardView cancelBtn;
    public final IconicsTextView cancelIcon;
    public final RelativeLayout loadingLayout;
    public final TextSwitcher loadingText;
    public final LottieAnimationView progressAnimation;
    public final LottieAnimationView startingAnimation;
    public final GifImageView successAnimation;
    public final RelativeLayout webLayout;
    public final WebView wv3DSecurePage;

    /**
     * The arguments follow the constructor, which runs in alphabetical id order. Two
     * LottieAnimationViews and three RelativeLayouts share types, so a swap compiles and binds the
     * wrong view.
     */
    public PlaceBookingBinding(FrameLayout root, RelativeLayout bottomSheet, LinearLayout cancelAction, MaterialCardView cancelBtn, IconicsTextView cancelIcon, RelativeLayout loadingLayout, TextSwitcher loadingText, LottieAnimationView progressAnimation, LottieAnimationView startingAnimation, GifImageView successAnimation, RelativeLayout webLayout, WebView wv3DSecurePage) {
        this.root = root;
        this.bottomSheet = bottomSheet;
        this.cancelAction = cancelAction;
        this.cancelBtn = cancelBtn;
        this.cancelIcon = cancelIcon;
        this.loadingLayout = loadingLayout;
        this.loadingText = loadingText;
        this.progressAnimation = progressAnimation;
        this.startingAnimation = startingAnimation;
        this.successAnimation = successAnimation;
        this.webLayout = webLayout;
        this.wv3DSecurePage = wv3DSecurePage;
    }

    public static PlaceBookingBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // attachToParent is passed straight to LayoutInflater.inflate. With false, the inflated
        // FrameLayout is what bind receives and the parent only lends layout params.
        return bind(inflater.inflate(R.layout.place_booking, parent, attachToParent));
    }

    /**
     * root must be a FrameLayout or the cast throws ClassCastException. The eleven ids are passed
     * in the constructor's order, with wv3DSecurePage last.
     */
    public static PlaceBookingBinding bind(View root) {
        return new PlaceBookingBinding((FrameLayout) root,
                RequiredViews.find(root, R.id.bottomSheet),
                RequiredViews.find(root, R.id.cancelAction),
                RequiredViews.find(root, R.id.cancelBtn),
                RequiredViews.find(root, R.id.cancelIcon),
                RequiredViews.find(root, R.id.loadingLayout),
                RequiredViews.find(root, R.id.loadingText),
                RequiredViews.find(root, R.id.progressAnimation),
                RequiredViews.find(root, R.id.startingAnimation),
                RequiredViews.find(root, R.id.successAnimation),
                RequiredViews.find(root, R.id.webLayout),
                RequiredViews.find(root, R.id.wv3DSecurePage));
    }

    @Override
    public View getRoot() {
        return this.root;
    }
}
