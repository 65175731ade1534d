/*
 * Holds a TabLayout, a RecyclerView, a SwipeRefreshLayout and four LinearLayout state rows under a
 * RelativeLayout root. inflate inflates the layout and hands the result to bind, which finds each
 * child by ID and passes it to the constructor.
 */
package app.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;

import com.caronaapp.rs.R;
import com.google.android.material.tabs.TabLayout;

/**
 * Binding for the booking list (booking_list_screen): two tabs, a pull-to-refresh list and the
 * error and empty rows.
 */
public final class TabbedListBinding implements ViewBinding {
    public final TabLayout tabManager;

    public final RelativeLayout root;

    public final LinearLayout bookingListNoEntriesCompleted;

    public final LinearLayout bookingListNoEntriesUpcoming;

    public final LinearLayout emptyState;

    public final RecyclerView bookingListRecyclerView;

    public final LinearLayout bookingListEntriesError;

    public final SwipeRefreshLayout refresher;

    /**
     * Four parameters are LinearLayout state rows, the error row, the two no-entries rows and
     * emptyState, so a swap among them compiles and shows the wrong row; the order is alphabetical
     * by ID, matching bind.
     */
    public TabbedListBinding(RelativeLayout root, LinearLayout bookingListEntriesError, LinearLayout bookingListNoEntriesCompleted, LinearLayout bookingListNoEntriesUpcoming, RecyclerView bookingListRecyclerView, LinearLayout emptyState, SwipeRefreshLayout refresher, TabLayout tabManager) {
        this.root = root;
        this.bookingListEntriesError = bookingListEntriesError;
        this.bookingListNoEntriesCompleted = bookingListNoEntriesCompleted;
        this.bookingListNoEntriesUpcoming = bookingListNoEntriesUpcoming;
        this.bookingListRecyclerView = bookingListRecyclerView;
        this.emptyState = emptyState;
        this.refresher = refresher;
        this.tabManager = tabManager;
    }

    @Override
    public View getRoot() {
        return this.root;
    }

    /**
     * Passes the caller's parent and attach flag straight to LayoutInflater.inflate, then binds
     * the view it returns.
     */
    public static TabbedListBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        return bind(inflater.inflate(R.layout.booking_list_screen, parent, attachToParent));
    }

    /**
     * The root is cast to RelativeLayout before any lookup, since arguments are evaluated left to
     * right; a layout with another top view type throws ClassCastException there.
     */
    public static TabbedListBinding bind(View root) {
        return new TabbedListBinding((RelativeLayout) root,
                RequiredViews.find(root, R.id.bookingListEntriesError),
                RequiredViews.find(root, R.id.bookingListNoEntriesCompleted),
                RequiredViews.find(root, R.id.bookingListNoEntriesUpcoming),
                RequiredViews.find(root, R.id.bookingListRecyclerView),
                RequiredViews.find(root, R.id.emptyState),
                RequiredViews.find(root, R.id.refresher),
                RequiredViews.find(root, R.id.tabManager));
    }
}
