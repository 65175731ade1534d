package app.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.caronaapp.rs.R;

/**
 * Binding for layout about_list: a titled list opened from the About screen (cities, credits).
 */
public final class AboutListBinding implements ViewBinding {
    public final RelativeLayout root;

    public final RecyclerView list;

    public final TextView listTitle;

    public AboutListBinding(RelativeLayout root, RecyclerView list, TextView listTitle) {
        this.root = root;
        this.list = list;
        this.listTitle = listTitle;
    }

    @Override
    public RelativeLayout getRoot() {
        return this.root;
    }

    /**
     * Inflates about_list and binds to the view inflate returns.
     */
    public static AboutListBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        return bind(inflater.inflate(R.layout.about_list, parent, attachToParent));
    }

    /**
     * root must be a RelativeLayout, else the cast throws. list and listTitle are looked up inside
     * it by id.
     */
    public static AboutListBinding bind(View root) {
        return new AboutListBinding((RelativeLayout) root, RequiredViews.find(root, R.id.list),
                RequiredViews.find(root, R.id.listTitle));
    }
}
