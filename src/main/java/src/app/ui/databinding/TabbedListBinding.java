package app.ui.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.tabs.TabLayout;

/**
 * Binding for a tabbed list that supports pull to refresh and has an empty state.
 */
public final class TabbedListBinding implements ViewBinding {
    public final TabLayout tabs;

    public final RelativeLayout root;

    public final LinearLayout middleRow;

    public final LinearLayout bottomRow;

    public final LinearLayout emptyState;

    public final RecyclerView listView;

    public final LinearLayout topRow;

    public final SwipeRefreshLayout refreshLayout;

    /**
     * The emptyText, emptyImage, divider, listContainer, contentLayout and tabsContainer arguments
     * are not stored. Only the emptyState container is kept, so its children must be reached
     * through it.
     */
    public TabbedListBinding(RelativeLayout root, LinearLayout topRow, LinearLayout middleRow, LinearLayout bottomRow, RecyclerView listView, TextView emptyText, AppCompatImageView emptyImage, LinearLayout emptyState, SwipeRefreshLayout refreshLayout, View divider, LinearLayout listContainer, RelativeLayout contentLayout, TabLayout tabs, LinearLayout tabsContainer) {
        this.root = root;
        this.topRow = topRow;
        this.middleRow = middleRow;
        this.bottomRow = bottomRow;
        this.listView = listView;
        this.emptyState = emptyState;
        this.refreshLayout = refreshLayout;
        this.tabs = tabs;
    }

    @Override
    public View getRoot() {
        return this.root;
    }
}
