package app.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.caronaapp.rs.R;
import com.google.android.material.card.MaterialCardView;

/**
 * Binding for layout add_card: the card form of the Judo and Sage add-card screens. Each optional
 * field sits in its own container, which the screens show or hide.
 */
public final class AddCardBinding implements ViewBinding {
    public final RelativeLayout root;

    public final MaterialCardView addCardConfirm;

    public final LinearLayout addCardConfirmContainer;

    /**
     * addCardFields and the container fields are typed View. Only View members are reachable
     * through them, and the layout may use any view type for those ids.
     */
    public final View addCardFields;

    public final Button addCardSkip;

    public final TextView addCardTitle;

    public final EditText cardNumber;

    public final EditText city;

    public final View cityContainer;

    /**
     * country is a Spinner, so its value is the selected item, not typed text.
     */
    public final Spinner country;

    public final View countryContainer;

    public final EditText cvv;

    public final EditText expiryDate;

    public final EditText firstAddress;

    public final View firstAddressContainer;

    public final EditText firstName;

    public final View firstNameContainer;

    public final EditText issue;

    public final EditText lastName;

    public final View lastNameContainer;

    public final View optionalContainer;

    public final EditText postcode;

    public final View postcodeContainer;

    public final EditText secondAddress;

    public final View secondAddressContainer;

    public final EditText startDate;

    public final EditText state;

    public final View stateContainer;

    public AddCardBinding(RelativeLayout root, MaterialCardView addCardConfirm, LinearLayout addCardConfirmContainer, View addCardFields, Button addCardSkip, TextView addCardTitle, EditText cardNumber, EditText city, View cityContainer, Spinner country, View countryContainer, EditText cvv, EditText expiryDate, EditText firstAddress, View firstAddressContainer, EditText firstName, View firstNameContainer, EditText issue, EditText lastName, View lastNameContainer, View optionalContainer, EditText postcode, View postcodeContainer, EditText secondAddress, View secondAddressContainer, EditText startDate, EditText state, View stateContainer) {
        this.root = root;
        this.addCardConfirm = addCardConfirm;
        this.addCardConfirmContainer = addCardConfirmContainer;
        this.addCardFields = addCardFields;
        this.addCardSkip = addCardSkip;
        this.addCardTitle = addCardTitle;
        this.cardNumber = cardNumber;
        this.city = city;
        this.cityContainer = cityContainer;
        this.country = country;
        this.countryContainer = countryContainer;
        this.cvv = cvv;
        this.expiryDate = expiryDate;
        this.firstAddress = firstAddress;
        this.firstAddressContainer = firstAddressContainer;
        this.firstName = firstName;
        this.firstNameContainer = firstNameContainer;
        this.issue = issue;
        this.lastName = lastName;
        this.lastNameContainer = lastNameContainer;
        this.optionalContainer = optionalContainer;
        this.postcode = postcode;
        this.postcodeContainer = postcodeContainer;
        this.secondAddress = secondAddress;
        this.secondAddressContainer = secondAddressContainer;
        this.startDate = startDate;
        this.state = state;
        this.stateContainer = stateContainer;
    }

    @Override
    public RelativeLayout getRoot() {
        return this.root;
    }

    public static AddCardBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflated unattached and added by hand, so bind always receives the add_card root rather
        // than the parent. parent must not be null when attachToParent is true.
        View root = inflater.inflate(R.layout.add_card, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static AddCardBinding bind(View root) {
        // Arguments keep constructor order, alphabetical by id. find infers each type from its
        // parameter, so a swapped id still compiles. It then fails with ClassCastException here,
        // or silently binds the wrong view where both share a type such as EditText.
        return new AddCardBinding((RelativeLayout) root,
                find(root, R.id.addCardConfirm), find(root, R.id.addCardConfirmContainer), find(root, R.id.addCardFields), find(root, R.id.addCardSkip),
                find(root, R.id.addCardTitle), find(root, R.id.cardNumber), find(root, R.id.city), find(root, R.id.cityContainer),
                find(root, R.id.country), find(root, R.id.countryContainer), find(root, R.id.cvv), find(root, R.id.expiryDate),
                find(root, R.id.firstAddress), find(root, R.id.firstAddressContainer), find(root, R.id.firstName), find(root, R.id.firstNameContainer),
                find(root, R.id.issue), find(root, R.id.lastName), find(root, R.id.lastNameContainer), find(root, R.id.optionalContainer),
                find(root, R.id.postcode), find(root, R.id.postcodeContainer), find(root, R.id.secondAddress), find(root, R.id.secondAddressContainer),
                find(root, R.id.startDate), find(root, R.id.state), find(root, R.id.stateContainer));
    }

    /**
     * Fails at bind time rather than handing out null, and the message names the missing id by its
     * resource name. getResourceName throws NotFoundException for an id that is not a resource.
     */
    private static <T extends View> T find(View root, int id) {
        // findViewById does not check T, so a wrong type shows up as ClassCastException in the
        // caller.
        T view = root.findViewById(id);
        if (view == null) {
            throw new NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(id));
        }
        return view;
    }
}
