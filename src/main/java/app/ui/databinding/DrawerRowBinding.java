package app.ui.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.caronaapp.rs.R;
import com.mikepenz.iconics.view.IconicsTextView;

/**
 * Binding for layout drawer_row: one side-menu row, an icon and its label.
 */
public final class DrawerRowBinding implements ViewBinding {
    public final LinearLayout root;

    public final IconicsTextView menuIcon;

    public final TextView rowItem;

    public DrawerRowBinding(LinearLayout root, IconicsTextView menuIcon, TextView rowItem) {
        this.root = root;
        this.menuIcon = menuIcon;
        this.rowItem = rowItem;
    }

    @Override
    public LinearLayout getRoot() {
        return this.root;
    }

    /**
     * The root cast is the first argument and is evaluated first, so a root that is not a
     * LinearLayout fails before menuIcon or rowItem is looked up.
     */
    public static DrawerRowBinding bind(View root) {
        return new DrawerRowBinding((LinearLayout) root, RequiredViews.find(root, R.id.menuIcon),
                RequiredViews.find(root, R.id.rowItem));
    }
}
