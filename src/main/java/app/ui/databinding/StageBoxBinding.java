package app.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.caronaapp.rs.R;
import com.google.android.material.card.MaterialCardView;
import com.mikepenz.iconics.view.IconicsTextView;
import com.ralvirex.premiumapp3.ui.controls.StageSelectedView;

/**
 * Binding for one stop's address field (stage_box): its dot, title, address (shown or edited),
 * the move, add-stop and remove-stop icons, the lines to the next stop, and the card the row is
 * lifted onto while dragged.
 */
public final class StageBoxBinding implements ViewBinding {
    public final FrameLayout root;
    public final MaterialCardView card;
    public final RelativeLayout container;
    public final TextView title;
    public final TextView txtAddress;
    public final EditText editAddress;
    public final IconicsTextView moveIcon;
    public final View moveDiv;
    public final IconicsTextView addViaIcon;
    public final IconicsTextView removeViaIcon;
    public final View dottedLine;
    public final View div;
    public final StageSelectedView selected;
    public final View unselected;
    public final FrameLayout selectedBox;

    /**
     * Stores the views as given, without a null check.
     */
    public StageBoxBinding(FrameLayout root, MaterialCardView card, RelativeLayout container, TextView title, TextView txtAddress, EditText editAddress, IconicsTextView moveIcon, View moveDiv, IconicsTextView addViaIcon, IconicsTextView removeViaIcon, View dottedLine, View div, StageSelectedView selected, View unselected, FrameLayout selectedBox) {
        this.root = root;
        this.card = card;
        this.container = container;
        this.title = title;
        this.txtAddress = txtAddress;
        this.editAddress = editAddress;
        this.moveIcon = moveIcon;
        this.moveDiv = moveDiv;
        this.addViaIcon = addViaIcon;
        this.removeViaIcon = removeViaIcon;
        this.dottedLine = dottedLine;
        this.div = div;
        this.selected = selected;
        this.unselected = unselected;
        this.selectedBox = selectedBox;
    }

    /**
     * Inflates detached so that bind gets the layout's root, not parent. When attachToParent is
     * true, parent must be non-null, and the row is added before the lookups, so it stays attached
     * if one throws.
     */
    public static StageBoxBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.stage_box, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Lookups are passed by position in constructor order, and each result's type is inferred from
     * its slot. Moving a lookup into a slot of another view type fails with ClassCastException.
     * Swapping same-typed slots (moveIcon, addViaIcon and removeViaIcon; moveDiv, dottedLine, div
     * and unselected) passes unnoticed.
     */
    public static StageBoxBinding bind(View root) {
        return new StageBoxBinding((FrameLayout) root, RequiredViews.find(root, R.id.card), RequiredViews.find(root, R.id.container),
                RequiredViews.find(root, R.id.title), RequiredViews.find(root, R.id.txtAddress), RequiredViews.find(root, R.id.editAddress),
                RequiredViews.find(root, R.id.moveIcon), RequiredViews.find(root, R.id.moveDiv), RequiredViews.find(root, R.id.addViaIcon),
                RequiredViews.find(root, R.id.removeViaIcon), RequiredViews.find(root, R.id.dottedLine), RequiredViews.find(root, R.id.div),
                RequiredViews.find(root, R.id.selected), RequiredViews.find(root, R.id.unselected), RequiredViews.find(root, R.id.selectedBox));
    }

    @Override
    public View getRoot() {
        return this.root;
    }
}
