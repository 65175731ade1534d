package app.ui.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;

import com.mikepenz.iconics.view.IconicsTextView;

/**
 * Binding for a card listing up to five icon rows plus a detail card.
 */
public final class IconRowsBinding implements ViewBinding {
    public final CardView detailCard;

    public final IconicsTextView firstIcon;

    public final LinearLayout firstRow;

    public final IconicsTextView fourthIcon;

    public final LinearLayout fourthRow;

    public final IconicsTextView fifthIcon;

    public final FrameLayout root;

    public final LinearLayout secondRow;

    public final IconicsTextView secondIcon;

    public final TextView titleText;

    public final IconicsTextView thirdIcon;

    /**
     * The subtitleText, fifthRow and detailText arguments are not stored. The third row keeps only
     * its icon, and the fifth keeps only its icon, with no row reference.
     */
    public IconRowsBinding(FrameLayout root, IconicsTextView firstIcon, LinearLayout firstRow, IconicsTextView secondIcon, LinearLayout secondRow, IconicsTextView thirdIcon, TextView titleText, IconicsTextView fourthIcon, LinearLayout fourthRow, IconicsTextView fifthIcon, TextView subtitleText, LinearLayout fifthRow, CardView detailCard, TextView detailText) {
        this.root = root;
        this.firstIcon = firstIcon;
        this.firstRow = firstRow;
        this.secondIcon = secondIcon;
        this.secondRow = secondRow;
        this.thirdIcon = thirdIcon;
        this.titleText = titleText;
        this.fourthIcon = fourthIcon;
        this.fourthRow = fourthRow;
        this.fifthIcon = fifthIcon;
        this.detailCard = detailCard;
    }

    @Override
    public View getRoot() {
        return this.root;
    }
}
