package app.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.caronaapp.rs.R;
import com.google.android.material.card.MaterialCardView;

/**
 * Binding for the screen that shows a recovered e-mail address (forgot_email_display).
 */
public final class ForgotEmailDisplayBinding implements ViewBinding {
    public final RelativeLayout root;

    /**
     * A child RelativeLayout found by its own id; it is a separate view from root, though both
     * have the same type.
     */
    public final RelativeLayout forgotEmailDisplayBackground;

    public final TextView forgotEmailDisplayTitle;

    public final TextView forgotEmailDisplayDescription;

    public final TextView forgotEmailDisplayEmail;

    public final MaterialCardView forgotEmailDisplayLogin;

    public ForgotEmailDisplayBinding(RelativeLayout root, RelativeLayout forgotEmailDisplayBackground, TextView forgotEmailDisplayTitle, TextView forgotEmailDisplayDescription, TextView forgotEmailDisplayEmail, MaterialCardView forgotEmailDisplayLogin) {
        this.root = root;
        this.forgotEmailDisplayBackground = forgotEmailDisplayBackground;
        this.forgotEmailDisplayTitle = forgotEmailDisplayTitle;
        this.forgotEmailDisplayDescription = forgotEmailDisplayDescription;
        this.forgotEmailDisplayEmail = forgotEmailDisplayEmail;
        this.forgotEmailDisplayLogin = forgotEmailDisplayLogin;
    }

    @Override
    public View getRoot() {
        return this.root;
    }

    public static ForgotEmailDisplayBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // With false, the returned view is the forgot_email_display root that bind expects. The
        // optional attach happens afterwards through addView, so parent must be non-null when
        // attachToParent is true.
        View root = inflater.inflate(R.layout.forgot_email_display, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ForgotEmailDisplayBinding bind(View root) {
        // Title, description and email are three TextViews passed in that order. The constructor
        // takes them by position, so reordering them still compiles.
        return new ForgotEmailDisplayBinding((RelativeLayout) root,
                RequiredViews.find(root, R.id.forgotEmailDisplayBackground),
                RequiredViews.find(root, R.id.forgotEmailDisplayTitle),
                RequiredViews.find(root, R.id.forgotEmailDisplayDescription),
                RequiredViews.find(root, R.id.forgotEmailDisplayEmail),
                RequiredViews.find(root, R.id.forgotEmailDisplayLogin));
    }
}
