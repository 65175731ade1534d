package app.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.caronaapp.rs.R;

/**
 * Binding for the travel programme choice (travel_program): a title over the list of programmes.
 */
public final class TravelProgramBinding implements ViewBinding {
    public final RelativeLayout root;

    public final RecyclerView travelProgramRecyclerView;

    public TravelProgramBinding(RelativeLayout root, RecyclerView travelProgramRecyclerView) {
        this.root = root;
        this.travelProgramRecyclerView = travelProgramRecyclerView;
    }

    /**
     * Returns RelativeLayout rather than View, so callers need no cast.
     */
    @Override
    public RelativeLayout getRoot() {
        return this.root;
    }

    public static TravelProgramBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        return bind(inflater.inflate(R.layout.travel_program, parent, attachToParent));
    }

    /**
     * Throws ClassCastException if root is not a RelativeLayout, and NullPointerException naming
     * travelProgramRecyclerView if the list is missing.
     */
    public static TravelProgramBinding bind(View root) {
        return new TravelProgramBinding((RelativeLayout) root,
                RequiredViews.find(root, R.id.travelProgramRecyclerView));
    }
}
