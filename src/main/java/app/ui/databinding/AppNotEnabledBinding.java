package app.ui.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

/**
 * Binding for the app-not-enabled screen (layout app_not_enabled): title, emoji, description and
 * the close button.
 */
public final class AppNotEnabledBinding implements ViewBinding {
    public final RelativeLayout root;

    public final Button button;

    public final TextView description;

    public final TextView emoji;

    public final TextView title;

    /**
     * There is no inflate or bind: the caller passes every view, and none is checked for null.
     */
    public AppNotEnabledBinding(RelativeLayout root, Button button, TextView description, TextView emoji, TextView title) {
        this.root = root;
        this.button = button;
        this.description = description;
        this.emoji = emoji;
        this.title = title;
    }

    /**
     * Typed View. Use the root field for the RelativeLayout.
     */
    @Override
    public View getRoot() {
        return this.root;
    }
}
