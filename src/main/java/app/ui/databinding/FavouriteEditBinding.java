package app.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.caronaapp.rs.R;
import com.google.android.material.card.MaterialCardView;

/**
 * Binding for layout favourite_edit: a favourite's name and address, save and delete.
 */
public final class FavouriteEditBinding implements ViewBinding {
    public final RelativeLayout root;

    public final TextView address;

    public final MaterialCardView addressContainer;

    public final TextView clear;

    public final TextView delete;

    public final TextView favouriteEditTitle;

    public final EditText name;

    public final MaterialCardView nameContainer;

    public final MaterialCardView saveFavourite;

    public FavouriteEditBinding(RelativeLayout root, TextView address, MaterialCardView addressContainer, TextView clear, TextView delete,
                                TextView favouriteEditTitle, EditText name, MaterialCardView nameContainer, MaterialCardView saveFavourite) {
        this.root = root;
        this.address = address;
        this.addressContainer = addressContainer;
        this.clear = clear;
        this.delete = delete;
        this.favouriteEditTitle = favouriteEditTitle;
        this.name = name;
        this.nameContainer = nameContainer;
        this.saveFavourite = saveFavourite;
    }

    @Override
    public RelativeLayout getRoot() {
        return this.root;
    }

    public static FavouriteEditBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // With false, inflate returns the layout's own root, which bind casts. The parent is still
        // passed so the root's layout attributes are resolved against it, and it must be non-null
        // when attachToParent is true.
        View root = inflater.inflate(R.layout.favourite_edit, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Works on an already inflated view as well as from inflate. The root must be a
     * RelativeLayout, and its cast is evaluated before any lookup.
     */
    public static FavouriteEditBinding bind(View root) {
        return new FavouriteEditBinding((RelativeLayout) root, RequiredViews.find(root, R.id.address),
                RequiredViews.find(root, R.id.addressContainer), RequiredViews.find(root, R.id.clear),
                RequiredViews.find(root, R.id.delete), RequiredViews.find(root, R.id.favouriteEditTitle),
                RequiredViews.find(root, R.id.name), RequiredViews.find(root, R.id.nameContainer),
                RequiredViews.find(root, R.id.saveFavourite));
    }
}
