package app.client.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewbinding.ViewBinding;

import com.airbnb.lottie.LottieAnimationView;
import com.caronaapp.rs.R;
import com.ralvirex.premiumapp3.ui.controls.FloatingButton;
import com.ralvirex.premiumapp3.ui.controls.ToastView;

/**
 * Binding for the activity (layout main_activity): the drawer with the screen containers, the
 * message bar, the navigation button, the progress dimmer and the start-up overlay with its two
 * loading screens. The dialogs and the side menu are fragments declared in the layout.
 */
public final class MainActivityBinding implements ViewBinding {
    public final CoordinatorLayout root;
    public final CoordinatorLayout coordinatorLayout;
    public final DrawerLayout drawerLayout;
    public final ToastView toast;
    public final FloatingButton navigationFab;
    public final FrameLayout dimmerPanel;
    public final FrameLayout loadingLayouts;
    public final LoadingScreenOldBinding loadingScreenOld;
    public final LoadingScreenNewBinding loadingScreenNew;
    public final LottieAnimationView startingAnimation;
    public final ProgressBar loadingProgressBar;

    private MainActivityBinding(CoordinatorLayout root) {
        this.root = root;
        this.coordinatorLayout = root;
        this.drawerLayout = find(root, R.id.drawerLayout);
        this.toast = find(root, R.id.toast);
        this.navigationFab = find(root, R.id.navigationFab);
        this.dimmerPanel = find(root, R.id.dimmerPanel);
        this.loadingLayouts = find(root, R.id.loadingLayouts);
        this.loadingScreenOld = LoadingScreenOldBinding.bind(find(root, R.id.loadingScreenOld));
        this.loadingScreenNew = LoadingScreenNewBinding.bind(find(root, R.id.loadingScreenNew));
        this.startingAnimation = find(root, R.id.startingAnimation);
        this.loadingProgressBar = find(root, R.id.loadingProgressBar);
    }

    @Override
    public View getRoot() {
        return this.root;
    }

    public static MainActivityBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static MainActivityBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.main_activity, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static MainActivityBinding bind(View root) {
        return new MainActivityBinding((CoordinatorLayout) root);
    }

    static <V extends View> V find(View root, int id) {
        V view = root.findViewById(id);
        if (view == null) {
            throw new NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(id));
        }
        return view;
    }
}
