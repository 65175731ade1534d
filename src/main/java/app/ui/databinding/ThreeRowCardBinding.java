/*
 * Holds a three-row card layout under a RelativeLayout root: a first card with its icon and, for
 * the second and third rows, a card, a RelativeLayout row and a label text.
 */
package app.ui.databinding;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.google.android.material.card.MaterialCardView;
import com.mikepenz.iconics.view.IconicsTextView;

public final class ThreeRowCardBinding implements ViewBinding {
    public final MaterialCardView firstCard;

    public final IconicsTextView firstIcon;

    public final MaterialCardView secondCard;

    public final TextView secondLabel;

    public final RelativeLayout root;

    public final MaterialCardView thirdCard;

    public final RelativeLayout secondRow;

    public final RelativeLayout thirdRow;

    public final TextView thirdLabel;

    /**
     * Rows are not passed in the same shape: the second row gives its card before its icon, the
     * third gives its icon before its card, so a call site copied from one row to the other needs
     * reordering.
     */
    public ThreeRowCardBinding(RelativeLayout root, MaterialCardView firstCard, IconicsTextView firstIcon, MaterialCardView secondCard, IconicsTextView secondIcon, RelativeLayout secondRow, TextView secondTitle, TextView secondLabel, TextView secondSubtitle, IconicsTextView thirdIcon, MaterialCardView thirdCard, RelativeLayout thirdRow, TextView thirdTitle, TextView thirdLabel, TextView thirdSubtitle) {
        this.root = root;
        this.firstCard = firstCard;
        this.firstIcon = firstIcon;
        this.secondCard = secondCard;
        this.secondRow = secondRow;
        this.secondLabel = secondLabel;
        this.thirdCard = thirdCard;
        this.thirdRow = thirdRow;
        this.thirdLabel = thirdLabel;
    }

    @Override
    public View getRoot() {
        return this.root;
    }
}
