package app.ui.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.caronaapp.rs.R;
import com.mikepenz.iconics.view.IconicsTextView;

/**
 * Binding for one detail row of a booking (detail_row): an icon and its text.
 */
public final class DetailRowBinding implements ViewBinding {
    public final LinearLayout root;
    public final IconicsTextView icon;
    public final TextView text;

    public DetailRowBinding(LinearLayout root, IconicsTextView icon, TextView text) {
        this.root = root;
        this.icon = icon;
        this.text = text;
    }

    /**
     * Arguments are evaluated left to right, so a root that is not a LinearLayout throws
     * ClassCastException before either child is looked up.
     */
    public static DetailRowBinding bind(View root) {
        return new DetailRowBinding((LinearLayout) root, RequiredViews.find(root, R.id.icon), RequiredViews.find(root, R.id.text));
    }

    /**
     * Declared as View; the root field gives the LinearLayout type without a cast.
     */
    @Override
    public View getRoot() {
        return this.root;
    }
}
