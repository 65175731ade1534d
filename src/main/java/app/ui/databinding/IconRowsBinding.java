/*
 * Gives typed access to a dialog layout under a FrameLayout root: a CardView holder and, for each
 * call row, its LinearLayout and icons. bind resolves each child ID through RequiredViews.find and
 * passes the results straight into the constructor, so the order of the find calls must mirror the
 * parameter list.
 */
package app.ui.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;

import com.caronaapp.rs.R;
import com.mikepenz.iconics.view.IconicsTextView;

/**
 * Binding for the call dialog (fragment_call_booking_dialog): a card with rows for calling the
 * driver, the vendor and the office.
 */
public final class IconRowsBinding implements ViewBinding {
    public final CardView mainHolder;

    public final IconicsTextView callDriverIcon;

    public final LinearLayout callDriverLayout;

    public final IconicsTextView callOfficeIcon;

    public final LinearLayout callOfficeLayout;

    public final IconicsTextView callOfficePhoneIcon;

    public final FrameLayout root;

    public final LinearLayout callIgoLayout;

    public final IconicsTextView callDriverPhoneIcon;

    public final TextView callIgoTxt;

    public final IconicsTextView callIgoPhoneIcon;

    /**
     * Views bind by position and many parameters share a type, five IconicsTextView icons and
     * three LinearLayout rows, so a swapped argument still compiles and wires the wrong view; keep
     * bind's argument list in step with this signature.
     */
    public IconRowsBinding(FrameLayout root, IconicsTextView callDriverIcon, LinearLayout callDriverLayout, IconicsTextView callDriverPhoneIcon, LinearLayout callIgoLayout, IconicsTextView callIgoPhoneIcon, TextView callIgoTxt, IconicsTextView callOfficeIcon, LinearLayout callOfficeLayout, IconicsTextView callOfficePhoneIcon, CardView mainHolder) {
        this.root = root;
        this.callDriverIcon = callDriverIcon;
        this.callDriverLayout = callDriverLayout;
        this.callDriverPhoneIcon = callDriverPhoneIcon;
        this.callIgoLayout = callIgoLayout;
        this.callIgoPhoneIcon = callIgoPhoneIcon;
        this.callIgoTxt = callIgoTxt;
        this.callOfficeIcon = callOfficeIcon;
        this.callOfficeLayout = callOfficeLayout;
        this.callOfficePhoneIcon = callOfficePhoneIcon;
        this.mainHolder = mainHolder;
    }

    @Override
    public View getRoot() {
        return this.root;
    }

    /**
     * Arguments are evaluated left to right, so the root is cast to FrameLayout before any lookup
     * and a different root type fails with ClassCastException first. Lookups follow alphabetical
     * ID order from callDriverIcon to mainHolder, matching the constructor; a new view belongs at
     * its alphabetical spot in both.
     */
    public static IconRowsBinding bind(View root) {
        return new IconRowsBinding((FrameLayout) root,
                RequiredViews.find(root, R.id.callDriverIcon),
                RequiredViews.find(root, R.id.callDriverLayout),
                RequiredViews.find(root, R.id.callDriverPhoneIcon),
                RequiredViews.find(root, R.id.callIgoLayout),
                RequiredViews.find(root, R.id.callIgoPhoneIcon),
                RequiredViews.find(root, R.id.callIgoTxt),
                RequiredViews.find(root, R.id.callOfficeIcon),
                RequiredViews.find(root, R.id.callOfficeLayout),
                RequiredViews.find(root, R.id.callOfficePhoneIcon),
                RequiredViews.find(root, R.id.mainHolder));
    }
}
