package app.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.viewbinding.ViewBinding;

import com.caronaapp.rs.R;
import com.google.android.material.card.MaterialCardView;
import com.ralvirex.premiumapp3.ui.controls.CardViewEditText;

/**
 * Binding for the change password screen (change_password).
 */
public final class ChangePasswordBinding implements ViewBinding {
    public final RelativeLayout root;

    public final CardViewEditText oldPassword;

    public final CardViewEditText newPassword;

    public final CardViewEditText confirmPassword;

    public final MaterialCardView changePasswordConfirm;

    public final ProgressBar newPasswordProgressBar;

    public final ProgressBar confirmPasswordProgressBar;

    /**
     * There are three CardViewEditText and two ProgressBar arguments, and a swap among them
     * compiles. bind passes old, new, confirm, then the confirm card, then the new-password bar
     * before the confirm-password bar.
     */
    public ChangePasswordBinding(RelativeLayout root, CardViewEditText oldPassword, CardViewEditText newPassword, CardViewEditText confirmPassword, MaterialCardView changePasswordConfirm, ProgressBar newPasswordProgressBar, ProgressBar confirmPasswordProgressBar) {
        this.root = root;
        this.oldPassword = oldPassword;
        this.newPassword = newPassword;
        this.confirmPassword = confirmPassword;
        this.changePasswordConfirm = changePasswordConfirm;
        this.newPasswordProgressBar = newPasswordProgressBar;
        this.confirmPasswordProgressBar = confirmPasswordProgressBar;
    }

    @Override
    public View getRoot() {
        return this.root;
    }

    public static ChangePasswordBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflating with attach false and then calling addView keeps root as the inflated view,
        // not parent. parent must be non-null when attachToParent is true.
        View root = inflater.inflate(R.layout.change_password, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ChangePasswordBinding bind(View root) {
        // root must be a RelativeLayout, or the cast throws ClassCastException.
        return new ChangePasswordBinding((RelativeLayout) root,
                RequiredViews.find(root, R.id.oldPassword),
                RequiredViews.find(root, R.id.newPassword),
                RequiredViews.find(root, R.id.confirmPassword),
                RequiredViews.find(root, R.id.changePasswordConfirm),
                RequiredViews.find(root, R.id.newPasswordProgressBar),
                RequiredViews.find(root, R.id.confirmPasswordProgressBar));
    }
}
