package app.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.caronaapp.rs.R;
import com.mikepenz.iconics.view.IconicsTextView;

/**
 * Binding for layout favourites_list_item: one favourite's icon, name, address and edit button.
 */
public final class FavouritesListItemBinding implements ViewBinding {
    public final LinearLayout root;

    public final TextView favouriteRowAddress;

    public final IconicsTextView favouriteRowEdit;

    public final IconicsTextView favouriteRowIcon;

    public final TextView favouriteRowName;

    public FavouritesListItemBinding(LinearLayout root, TextView favouriteRowAddress, IconicsTextView favouriteRowEdit, IconicsTextView favouriteRowIcon, TextView favouriteRowName) {
        this.root = root;
        this.favouriteRowAddress = favouriteRowAddress;
        this.favouriteRowEdit = favouriteRowEdit;
        this.favouriteRowIcon = favouriteRowIcon;
        this.favouriteRowName = favouriteRowName;
    }

    @Override
    public LinearLayout getRoot() {
        return this.root;
    }

    public static FavouritesListItemBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflating with false returns the row's own root for bind to cast. When attachToParent is
        // true, the row is added to parent afterwards, so parent cannot be null then.
        View root = inflater.inflate(R.layout.favourites_list_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static FavouritesListItemBinding bind(View root) {
        // Two IconicsTextView arguments sit next to each other, edit before icon; swapping them
        // still compiles and binds the wrong views.
        return new FavouritesListItemBinding((LinearLayout) root, RequiredViews.find(root, R.id.favouriteRowAddress),
                RequiredViews.find(root, R.id.favouriteRowEdit), RequiredViews.find(root, R.id.favouriteRowIcon),
                RequiredViews.find(root, R.id.favouriteRowName));
    }
}
