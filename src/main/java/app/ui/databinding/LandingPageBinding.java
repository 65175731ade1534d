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
 * Binding for the landing page (landing_page): log-in fields and the ways on to sign up or recover an account.
 */
public final class LandingPageBinding implements ViewBinding {
    public final RelativeLayout root;

    public final CardViewEditText landingEmail;

    public final CardViewEditText landingPassword;

    public final MaterialCardView landingPageConfirm;

    public final TextView forgottenEmail;

    public final TextView forgottenPassword;

    public final TextView signUp;

    /**
     * Both inputs are CardViewEditText and the three links are TextViews, so a swapped argument
     * compiles unnoticed. bind keeps this exact order.
     */
    public LandingPageBinding(RelativeLayout root, CardViewEditText landingEmail, CardViewEditText landingPassword, MaterialCardView landingPageConfirm, TextView forgottenEmail, TextView forgottenPassword, TextView signUp) {
        this.root = root;
        this.landingEmail = landingEmail;
        this.landingPassword = landingPassword;
        this.landingPageConfirm = landingPageConfirm;
        this.forgottenEmail = forgottenEmail;
        this.forgottenPassword = forgottenPassword;
        this.signUp = signUp;
    }

    @Override
    public View getRoot() {
        return this.root;
    }

    /**
     * Inflated without attaching, so bind gets the landing layout root rather than the parent, and
     * the parent still supplies layout params. Adding it by hand afterwards needs a non-null
     * parent.
     */
    public static LandingPageBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.landing_page, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static LandingPageBinding bind(View root) {
        // Casts to RelativeLayout; any other root type throws ClassCastException.
        return new LandingPageBinding((RelativeLayout) root,
                RequiredViews.find(root, R.id.landingEmail),
                RequiredViews.find(root, R.id.landingPassword),
                RequiredViews.find(root, R.id.landingPageConfirm),
                RequiredViews.find(root, R.id.forgottenEmail),
                RequiredViews.find(root, R.id.forgottenPassword),
                RequiredViews.find(root, R.id.signUp));
    }
}
