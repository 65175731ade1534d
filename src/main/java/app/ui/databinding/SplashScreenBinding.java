package app.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.caronaapp.rs.R;

/**
 * Binding for the splash screen (layout splash_screen): the app's name and tag line, a progress
 * ring and a status line.
 */
public final class SplashScreenBinding implements ViewBinding {
    public final RelativeLayout root;
    public final TextView splashTitle;
    public final TextView splashSlogan;
    public final ProgressBar splashProgress;
    public final TextView splashStatus;

    /**
     * The lookups run here, so a missing view throws from the constructor. With no public bind,
     * inflate is the only way in.
     */
    private SplashScreenBinding(RelativeLayout root) {
        this.root = root;
        this.splashTitle = find(root, R.id.splashTitle);
        this.splashSlogan = find(root, R.id.splashSlogan);
        this.splashProgress = find(root, R.id.splashProgress);
        this.splashStatus = find(root, R.id.splashStatus);
    }

    @Override
    public View getRoot() {
        return this.root;
    }

    /**
     * parent is used for layout params only. The view is attached by hand below so the cast gets
     * the layout's root, not parent.
     */
    public static SplashScreenBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.splash_screen, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return new SplashScreenBinding((RelativeLayout) root);
    }

    private static <V extends View> V find(View root, int id) {
        V view = root.findViewById(id);
        if (view == null) {
            throw new NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(id));
        }
        return view;
    }
}
