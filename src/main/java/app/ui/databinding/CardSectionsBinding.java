/*
 * Holds typed references to a card layout's views under a LinearLayout root: a header and a footer
 * card, a RelativeLayout content row, two nested SectionBinding halves and a caption text, all set
 * once by the constructor and read through public final fields.
 */
package app.ui.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.google.android.material.card.MaterialCardView;

public final class CardSectionsBinding implements ViewBinding {
    public final TextView captionText;

    public final MaterialCardView footerCard;

    public final SectionBinding leftSection;

    public final MaterialCardView headerCard;

    public final RelativeLayout contentRow;

    public final SectionBinding rightSection;

    public final LinearLayout root;

    /**
     * Arguments bind by position, and headerCard and footerCard share a type, as do leftSection
     * and rightSection, so swapping either pair still compiles and binds the wrong view.
     */
    public CardSectionsBinding(LinearLayout root, MaterialCardView headerCard, FrameLayout contentFrame, RelativeLayout contentRow, MaterialCardView footerCard, SectionBinding leftSection, SectionBinding rightSection, TextView captionText, MaterialCardView captionCard) {
        this.root = root;
        this.headerCard = headerCard;
        this.contentRow = contentRow;
        this.footerCard = footerCard;
        this.leftSection = leftSection;
        this.rightSection = rightSection;
        this.captionText = captionText;
    }

    @Override
    public View getRoot() {
        return this.root;
    }
}
