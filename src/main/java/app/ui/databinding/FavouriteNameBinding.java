package app.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.caronaapp.rs.R;
import com.google.android.material.card.MaterialCardView;
import com.ralvirex.premiumapp3.ui.controls.CardViewEditText;

/**
 * Binding for layout favourite_name: the name field of a new favourite and its save button.
 */
public final class FavouriteNameBinding implements ViewBinding {
    public final RelativeLayout root;

    public final CardViewEditText favouriteName;

    public final MaterialCardView favouriteNameConfirm;

    public final TextView nameTitle;

    public FavouriteNameBinding(RelativeLayout root, CardViewEditText favouriteName, MaterialCardView favouriteNameConfirm, TextView nameTitle) {
        this.root = root;
        this.favouriteName = favouriteName;
        this.favouriteNameConfirm = favouriteNameConfirm;
        this.nameTitle = nameTitle;
    }

    @Override
    public RelativeLayout getRoot() {
        return this.root;
    }

    public static FavouriteNameBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Passing false makes inflate return the favourite_name root rather than parent, which
        // bind relies on. The view is attached by hand afterwards, and parent must then be
        // non-null.
        View root = inflater.inflate(R.layout.favourite_name, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static FavouriteNameBinding bind(View root) {
        // The RelativeLayout cast is the first argument, so it is evaluated before the three
        // lookups.
        return new FavouriteNameBinding((RelativeLayout) root, RequiredViews.find(root, R.id.favouriteName),
                RequiredViews.find(root, R.id.favouriteNameConfirm), RequiredViews.find(root, R.id.nameTitle));
    }
}
