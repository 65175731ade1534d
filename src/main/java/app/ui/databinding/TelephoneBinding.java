package app.ui.databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.google.android.material.card.MaterialCardView;
import com.mikepenz.iconics.view.IconicsTextView;

/**
 * Binding for the telephone screen (telephone): country, dial code and number.
 */
public final class TelephoneBinding implements ViewBinding {
    public final RelativeLayout root;

    public final Spinner country;

    public final IconicsTextView countryCaret;

    public final TextView intDialCode;

    public final EditText telephone;

    public final MaterialCardView telephoneConfirm;

    public final MaterialCardView telephoneCountryContainer;

    public final TextView telephoneDescription;

    public final TextView telephoneTitle;

    /**
     * This constructor is the only way to build the binding, since there is no bind or inflate.
     * The caller finds each view itself, and the arguments are stored without a null check.
     * telephoneConfirm and telephoneCountryContainer share a type, as do intDialCode,
     * telephoneDescription and telephoneTitle, so mixing them up still compiles.
     */
    public TelephoneBinding(RelativeLayout root, Spinner country, IconicsTextView countryCaret, TextView intDialCode, EditText telephone, MaterialCardView telephoneConfirm, MaterialCardView telephoneCountryContainer, TextView telephoneDescription, TextView telephoneTitle) {
        this.root = root;
        this.country = country;
        this.countryCaret = countryCaret;
        this.intDialCode = intDialCode;
        this.telephone = telephone;
        this.telephoneConfirm = telephoneConfirm;
        this.telephoneCountryContainer = telephoneCountryContainer;
        this.telephoneDescription = telephoneDescription;
        this.telephoneTitle = telephoneTitle;
    }

    @Override
    public View getRoot() {
        return this.root;
    }
}
