package app.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.caronaapp.rs.R;
import com.google.android.material.card.MaterialCardView;
import com.mikepenz.iconics.view.IconicsTextView;
import com.ralvirex.premiumapp3.ui.controls.SkeletonLoadingView;

/**
 * Binding for one page of the car type pager (car_type_page_basic): the car's picture, its quote
 * (with the struck original price when a promotion applies), the pickup or arrival text and the
 * passenger and luggage counts, each text with the skeleton shown while it loads.
 */
public final class CarTypePageBasicBinding implements ViewBinding {
    /**
     * Each SkeletonLoadingView pairs with the view of the same name without the Loader suffix:
     * carImage, destinationText, originalQuoteText and quoteText.
     */
    public final FrameLayout root;
    public final MaterialCardView cardSelector;
    public final ImageView carImage;
    public final SkeletonLoadingView carImageLoader;
    public final TextView destinationText;
    public final SkeletonLoadingView destinationTextLoader;
    public final IconicsTextView luggageIcon;
    public final TextView luggageText;
    public final TextView originalQuoteText;
    public final SkeletonLoadingView originalQuoteTextLoader;
    public final IconicsTextView passengerIcon;
    public final TextView passengerText;
    public final TextView quoteFailedText;
    public final TextView quoteText;
    public final SkeletonLoadingView quoteTextLoader;

    /**
     * Fifteen positional arguments are ordered alphabetically by id, ignoring case, so
     * cardSelector comes before carImage. Six are TextView and four are SkeletonLoadingView, so a
     * swap among them compiles and binds the wrong view.
     */
    public CarTypePageBasicBinding(FrameLayout root, MaterialCardView cardSelector, ImageView carImage, SkeletonLoadingView carImageLoader, TextView destinationText, SkeletonLoadingView destinationTextLoader, IconicsTextView luggageIcon, TextView luggageText, TextView originalQuoteText, SkeletonLoadingView originalQuoteTextLoader, IconicsTextView passengerIcon, TextView passengerText, TextView quoteFailedText, TextView quoteText, SkeletonLoadingView quoteTextLoader) {
        this.root = root;
        this.cardSelector = cardSelector;
        this.carImage = carImage;
        this.carImageLoader = carImageLoader;
        this.destinationText = destinationText;
        this.destinationTextLoader = destinationTextLoader;
        this.luggageIcon = luggageIcon;
        this.luggageText = luggageText;
        this.originalQuoteText = originalQuoteText;
        this.originalQuoteTextLoader = originalQuoteTextLoader;
        this.passengerIcon = passengerIcon;
        this.passengerText = passengerText;
        this.quoteFailedText = quoteFailedText;
        this.quoteText = quoteText;
        this.quoteTextLoader = quoteTextLoader;
    }

    /**
     * The page is inflated without a parent; the pager adds it to its container itself.
     */
    public static CarTypePageBasicBinding inflate(LayoutInflater inflater) {
        // With a null parent, the inflater builds no layout params for the root. The root's
        // layout_ attributes in car_type_page_basic are therefore not applied, and its size comes
        // from whoever adds it.
        return bind(inflater.inflate(R.layout.car_type_page_basic, null, false));
    }

    /**
     * root must be a FrameLayout, or the cast throws ClassCastException.
     */
    public static CarTypePageBasicBinding bind(View root) {
        return new CarTypePageBasicBinding((FrameLayout) root,
                RequiredViews.find(root, R.id.cardSelector),
                RequiredViews.find(root, R.id.carImage),
                RequiredViews.find(root, R.id.carImageLoader),
                RequiredViews.find(root, R.id.destinationText),
                RequiredViews.find(root, R.id.destinationTextLoader),
                RequiredViews.find(root, R.id.luggageIcon),
                RequiredViews.find(root, R.id.luggageText),
                RequiredViews.find(root, R.id.originalQuoteText),
                RequiredViews.find(root, R.id.originalQuoteTextLoader),
                RequiredViews.find(root, R.id.passengerIcon),
                RequiredViews.find(root, R.id.passengerText),
                RequiredViews.find(root, R.id.quoteFailedText),
                RequiredViews.find(root, R.id.quoteText),
                RequiredViews.find(root, R.id.quoteTextLoader));
    }

    @Override
    public View getRoot() {
        return this.root;
    }
}
