package app.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.caronaapp.rs.R;
import com.google.android.material.card.MaterialCardView;
import com.ralvirex.premiumapp3.ui.controls.CardViewEditText;

/**
 * Binding for the validation code screens (fragment_validation_code).
 */
public final class FragmentValidationCodeBinding implements ViewBinding {
    public final RelativeLayout root;

    public final CardViewEditText validationCode;

    public final MaterialCardView validationCodeConfirm;

    public final TextView resendCode;

    public final TextView timer;

    public final TextView validationDescription;

    /**
     * Three TextViews come last (resendCode, timer, validationDescription), so swapping two of
     * them still compiles and binds the wrong view; bind passes them in this exact order.
     */
    public FragmentValidationCodeBinding(RelativeLayout root, CardViewEditText validationCode, MaterialCardView validationCodeConfirm, TextView resendCode, TextView timer, TextView validationDescription) {
        this.root = root;
        this.validationCode = validationCode;
        this.validationCodeConfirm = validationCodeConfirm;
        this.resendCode = resendCode;
        this.timer = timer;
        this.validationDescription = validationDescription;
    }

    @Override
    public View getRoot() {
        return this.root;
    }

    /**
     * The view is inflated unattached so bind always gets the layout root, while parent still
     * supplies its layout params. It is then added by hand, so parent must be non-null when
     * attachToParent is true.
     */
    public static FragmentValidationCodeBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_validation_code, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static FragmentValidationCodeBinding bind(View root) {
        // Throws ClassCastException unless root is a RelativeLayout.
        return new FragmentValidationCodeBinding((RelativeLayout) root,
                RequiredViews.find(root, R.id.validationCode),
                RequiredViews.find(root, R.id.validationCodeConfirm),
                RequiredViews.find(root, R.id.resendCode),
                RequiredViews.find(root, R.id.timer),
                RequiredViews.find(root, R.id.validationDescription));
    }
}
