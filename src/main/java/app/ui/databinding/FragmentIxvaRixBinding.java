package app.ui.databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.google.android.material.card.MaterialCardView;
import com.mikepenz.iconics.view.IconicsTextView;
import com.ralvirex.premiumapp3.ui.controls.CardViewEditText;

/**
 * Binding for the change telephone screen (change_telephone).
 */
public final class FragmentIxvaRixBinding implements ViewBinding {
    public final RelativeLayout root;

    public final MaterialCardView ixvaRix;

    public final MaterialCardView ixvaRixConfirm;

    public final Spinner country;

    public final IconicsTextView countryCaret;

    public final TextView intDialCode;

    public final EditText telephone;

    public final CardViewEditText telephonePassword;

    public final TextView telephoneTitle;

    /**
     * ixvaRix and ixvaRixConfirm are adjacent parameters of the same type, so swapping them still
     * compiles. No bind or inflate exists, and no argument is checked for null.
     */
    public FragmentIxvaRixBinding(RelativeLayout root, MaterialCardView ixvaRix, MaterialCardView ixvaRixConfirm, Spinner country, IconicsTextView countryCaret, TextView intDialCode, EditText telephone, CardViewEditText telephonePassword, TextView telephoneTitle) {
        this.root = root;
        this.ixvaRix = ixvaRix;
        this.ixvaRixConfirm = ixvaRixConfirm;
        this.country = country;
        this.countryCaret = countryCaret;
        this.intDialCode = intDialCode;
        this.telephone = telephone;
        this.telephonePassword = telephonePassword;
        this.telephoneTitle = telephoneTitle;
    }

    /**
     * Declared as View; the root field gives the RelativeLayout without a cast.
     */
    @Override
    public View getRoot() {
        return this.root;
    }
}
