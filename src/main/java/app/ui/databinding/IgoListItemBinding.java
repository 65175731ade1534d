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
 * Binding for layout igo_list_item: one city of the national app with its icon.
 */
public final class IgoListItemBinding implements ViewBinding {
    public final LinearLayout root;

    public final TextView city;

    public final TextView county;

    public final IconicsTextView location;

    public IgoListItemBinding(LinearLayout root, TextView city, TextView county, IconicsTextView location) {
        this.root = root;
        this.city = city;
        this.county = county;
        this.location = location;
    }

    /**
     * Narrows the return type to LinearLayout so callers need no cast.
     */
    @Override
    public LinearLayout getRoot() {
        return this.root;
    }

    public static IgoListItemBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // attachToParent goes straight to LayoutInflater.inflate. With false, the parent only
        // lends layout params and the inflated row itself is what bind receives.
        return bind(inflater.inflate(R.layout.igo_list_item, parent, attachToParent));
    }

    public static IgoListItemBinding bind(View root) {
        return new IgoListItemBinding((LinearLayout) root, RequiredViews.find(root, R.id.city),
                RequiredViews.find(root, R.id.county), RequiredViews.find(root, R.id.location));
    }
}
