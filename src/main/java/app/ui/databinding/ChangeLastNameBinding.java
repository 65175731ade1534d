package app.ui.databinding;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.google.android.material.card.MaterialCardView;
import com.ralvirex.premiumapp3.ui.controls.CardViewEditText;

/**
 * Binding for the change last name screen (change_last_name).
 */
public final class ChangeLastNameBinding implements ViewBinding {
    public final RelativeLayout root;

    public final CardViewEditText lastName;

    public final MaterialCardView changeLastNameConfirm;

    public final CardViewEditText password;

    public final TextView lastNameTitle;

    /**
     * lastName and password are both CardViewEditText, so swapped arguments compile and each field
     * then holds the other box. Callers must pass the name box first.
     */
    public ChangeLastNameBinding(RelativeLayout root, CardViewEditText lastName, MaterialCardView changeLastNameConfirm, CardViewEditText password, TextView lastNameTitle) {
        this.root = root;
        this.lastName = lastName;
        this.changeLastNameConfirm = changeLastNameConfirm;
        this.password = password;
        this.lastNameTitle = lastNameTitle;
    }

    @Override
    public View getRoot() {
        return this.root;
    }
}
