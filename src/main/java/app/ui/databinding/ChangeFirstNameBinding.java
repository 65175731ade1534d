package app.ui.databinding;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.google.android.material.card.MaterialCardView;
import com.ralvirex.premiumapp3.ui.controls.CardViewEditText;

/**
 * Binding for the change first name screen (change_first_name).
 */
public final class ChangeFirstNameBinding implements ViewBinding {
    public final RelativeLayout root;

    public final CardViewEditText firstName;

    public final MaterialCardView changeFirstNameConfirm;

    public final CardViewEditText password;

    public final TextView firstNameTitle;

    /**
     * firstName and password are both CardViewEditText, so swapped arguments compile and each
     * field then holds the other box. Callers must pass the name box first.
     */
    public ChangeFirstNameBinding(RelativeLayout root, CardViewEditText firstName, MaterialCardView changeFirstNameConfirm, CardViewEditText password, TextView firstNameTitle) {
        this.root = root;
        this.firstName = firstName;
        this.changeFirstNameConfirm = changeFirstNameConfirm;
        this.password = password;
        this.firstNameTitle = firstNameTitle;
    }

    @Override
    public View getRoot() {
        return this.root;
    }
}
