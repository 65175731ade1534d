package app.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.viewbinding.ViewBinding;

import com.caronaapp.rs.R;
import com.google.android.material.card.MaterialCardView;
import com.ralvirex.premiumapp3.ui.controls.CardViewEditText;

/**
 * Binding for the change e-mail screen (change_email).
 */
public final class ChangeEmailBinding implements ViewBinding {
    public final RelativeLayout root;

    public final CardViewEditText changeEmail;

    public final CardViewEditText emailPassword;

    public final MaterialCardView changeEmailConfirm;

    /**
     * changeEmail and emailPassword are both CardViewEditText, so a swap compiles and fills each
     * field with the other box. bind passes the e-mail box first.
     */
    public ChangeEmailBinding(RelativeLayout root, CardViewEditText changeEmail, CardViewEditText emailPassword, MaterialCardView changeEmailConfirm) {
        this.root = root;
        this.changeEmail = changeEmail;
        this.emailPassword = emailPassword;
        this.changeEmailConfirm = changeEmailConfirm;
    }

    @Override
    public View getRoot() {
        return this.root;
    }

    public static ChangeEmailBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflating with attach false and then calling addView keeps root as the inflated view,
        // not parent. parent must be non-null when attachToParent is true.
        View root = inflater.inflate(R.layout.change_email, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ChangeEmailBinding bind(View root) {
        // root must be a RelativeLayout, or the cast throws ClassCastException.
        return new ChangeEmailBinding((RelativeLayout) root,
                RequiredViews.find(root, R.id.changeEmail),
                RequiredViews.find(root, R.id.emailPassword),
                RequiredViews.find(root, R.id.changeEmailConfirm));
    }
}
