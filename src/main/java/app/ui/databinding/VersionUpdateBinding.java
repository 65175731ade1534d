package app.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.caronaapp.rs.R;

/**
 * Binding for the version-out-of-date screen (layout version_update): title, description and the
 * update button.
 */
public final class VersionUpdateBinding implements ViewBinding {
    public final RelativeLayout root;
    public final TextView versionUpdateTitle;
    public final TextView versionUpdateDescription;
    public final Button versionUpdateButton;

    /**
     * The lookups happen in the constructor, which only inflate can reach, so there is no way to
     * bind a view inflated elsewhere.
     */
    private VersionUpdateBinding(RelativeLayout root) {
        this.root = root;
        this.versionUpdateTitle = find(root, R.id.versionUpdateTitle);
        this.versionUpdateDescription = find(root, R.id.versionUpdateDescription);
        this.versionUpdateButton = find(root, R.id.versionUpdateButton);
    }

    @Override
    public View getRoot() {
        return this.root;
    }

    /**
     * Inflates detached so the cast gets the layout's root, not parent, then attaches it by hand.
     * parent must be non-null when attachToParent is true, and the view stays attached if a lookup
     * throws.
     */
    public static VersionUpdateBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.version_update, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return new VersionUpdateBinding((RelativeLayout) root);
    }

    private static <V extends View> V find(View root, int id) {
        V view = root.findViewById(id);
        if (view == null) {
            throw new NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(id));
        }
        return view;
    }
}
