package app.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.caronaapp.rs.R;

/**
 * Binding for the flight search screen (add_airline): a title, the list of airlines and then of
 * their flights, and a progress bar while they load.
 */
public final class AddAirlineBinding implements ViewBinding {
    public final RelativeLayout root;
    public final ListView airlineList;
    public final ProgressBar airlineLoading;
    public final TextView airlineTitle;

    /**
     * Views are taken as given. Nothing here checks them for null.
     */
    public AddAirlineBinding(RelativeLayout root, ListView airlineList, ProgressBar airlineLoading, TextView airlineTitle) {
        this.root = root;
        this.airlineList = airlineList;
        this.airlineLoading = airlineLoading;
        this.airlineTitle = airlineTitle;
    }

    public static AddAirlineBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.add_airline, parent, attachToParent);
        // There is no bind here. Besides the constructor, inflate is the only factory, and it
        // looks the three views up straight away.
        return new AddAirlineBinding((RelativeLayout) root, RequiredViews.find(root, R.id.airlineList), RequiredViews.find(root, R.id.airlineLoading),
                RequiredViews.find(root, R.id.airlineTitle));
    }

    @Override
    public View getRoot() {
        return this.root;
    }
}
