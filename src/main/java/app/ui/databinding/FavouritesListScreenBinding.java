package app.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.caronaapp.rs.R;
import com.google.android.material.card.MaterialCardView;

/**
 * Binding for layout favourites_list_screen: the list of favourites and the add button.
 */
public final class FavouritesListScreenBinding implements ViewBinding {
    public final RelativeLayout root;

    public final MaterialCardView addFavourite;

    public final RecyclerView favouritesRecyclerView;

    public final TextView favouritesTitle;

    public FavouritesListScreenBinding(RelativeLayout root, MaterialCardView addFavourite, RecyclerView favouritesRecyclerView, TextView favouritesTitle) {
        this.root = root;
        this.addFavourite = addFavourite;
        this.favouritesRecyclerView = favouritesRecyclerView;
        this.favouritesTitle = favouritesTitle;
    }

    /**
     * Returns RelativeLayout rather than View, so no cast is needed to use layout-specific calls.
     */
    @Override
    public RelativeLayout getRoot() {
        return this.root;
    }

    public static FavouritesListScreenBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Passing false keeps root as the screen layout's own root, which bind casts to
        // RelativeLayout. Attaching, when asked for, happens after inflation through addView and
        // needs a non-null parent.
        View root = inflater.inflate(R.layout.favourites_list_screen, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static FavouritesListScreenBinding bind(View root) {
        return new FavouritesListScreenBinding((RelativeLayout) root, RequiredViews.find(root, R.id.addFavourite),
                RequiredViews.find(root, R.id.favouritesRecyclerView), RequiredViews.find(root, R.id.favouritesTitle));
    }
}
