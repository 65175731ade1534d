/*
 * Holds a list row's views under a RelativeLayout root: an icon column with an image and its
 * skeleton placeholder, and a details area with several text lines, icons and SkeletonLoadingView
 * placeholders. The constructor takes every view in one long positional list and sets the public
 * fields once.
 */
package app.ui.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;

import com.ralvirex.premiumapp3.ui.controls.SkeletonLoadingView;
import com.mikepenz.iconics.view.IconicsTextView;

public final class SkeletonRowBinding implements ViewBinding {
    public final RelativeLayout detailsLayout;

    /**
     * secondaryText and quaternaryText are plain TextView while the other text fields are
     * AppCompatTextView; an AppCompatTextView can fill either kind of slot, but a plain TextView
     * cannot fill an AppCompatTextView one.
     */
    public final TextView secondaryText;

    public final AppCompatTextView tertiaryText;

    public final SkeletonLoadingView tertiarySkeleton;

    public final IconicsTextView primaryIcon;

    public final SkeletonLoadingView primarySkeleton;

    public final TextView quaternaryText;

    public final IconicsTextView tertiaryIcon;

    public final AppCompatTextView quinaryText;

    public final RelativeLayout root;

    public final AppCompatImageView iconView;

    public final AppCompatTextView senaryText;

    public final SkeletonLoadingView iconSkeleton;

    public final SkeletonLoadingView septenarySkeleton;

    public final AppCompatTextView primaryText;

    /**
     * Each skeleton is passed right after its like-named view: iconSkeleton after iconView,
     * primarySkeleton after primaryText, tertiarySkeleton after tertiaryText, septenarySkeleton
     * after senaryText. Fields above are declared in a different order, so build calls from this
     * signature, not the field list.
     */
    public SkeletonRowBinding(RelativeLayout root, LinearLayout iconLayout, AppCompatImageView iconView, SkeletonLoadingView iconSkeleton, RelativeLayout detailsLayout, AppCompatTextView primaryText, SkeletonLoadingView primarySkeleton, LinearLayout primaryRow, IconicsTextView primaryIcon, LinearLayout secondaryRow, TextView secondaryText, AppCompatTextView tertiaryText, SkeletonLoadingView tertiarySkeleton, RelativeLayout tertiaryLayout, IconicsTextView tertiaryIcon, LinearLayout quaternaryRow, TextView quaternaryText, AppCompatTextView quinaryText, AppCompatTextView senaryText, SkeletonLoadingView septenarySkeleton, LinearLayout footerRow) {
        this.root = root;
        this.iconView = iconView;
        this.iconSkeleton = iconSkeleton;
        this.detailsLayout = detailsLayout;
        this.primaryText = primaryText;
        this.primarySkeleton = primarySkeleton;
        this.primaryIcon = primaryIcon;
        this.secondaryText = secondaryText;
        this.tertiaryText = tertiaryText;
        this.tertiarySkeleton = tertiarySkeleton;
        this.tertiaryIcon = tertiaryIcon;
        this.quaternaryText = quaternaryText;
        this.quinaryText = quinaryText;
        this.senaryText = senaryText;
        this.septenarySkeleton = septenarySkeleton;
    }

    @Override
    public View getRoot() {
        return this.root;
    }
}
