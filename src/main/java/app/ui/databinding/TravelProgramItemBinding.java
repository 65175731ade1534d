package app.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.caronaapp.rs.R;

/**
 * Binding for one travel programme row (travel_program_item).
 */
public final class TravelProgramItemBinding implements ViewBinding {
    public final LinearLayout root;

    public final TextView travelProgramName;

    public final TextView travelProgramBalance;

    /**
     * Takes the balance before the name, the reverse of field order. Both are TextViews, so
     * swapping them still compiles.
     */
    public TravelProgramItemBinding(LinearLayout root, TextView travelProgramBalance, TextView travelProgramName) {
        this.root = root;
        this.travelProgramBalance = travelProgramBalance;
        this.travelProgramName = travelProgramName;
    }

    @Override
    public View getRoot() {
        return this.root;
    }

    /**
     * The lookups are done inline here. With no bind, a row that is already inflated cannot be
     * bound through this class.
     */
    public static TravelProgramItemBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.travel_program_item, parent, attachToParent);
        return new TravelProgramItemBinding((LinearLayout) root,
                RequiredViews.find(root, R.id.travelProgramBalance),
                RequiredViews.find(root, R.id.travelProgramName));
    }
}
