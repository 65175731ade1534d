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
 * Binding for the sign-up name screen (name).
 */
public final class NameBinding implements ViewBinding {
    public final RelativeLayout root;

    public final CardViewEditText nameFirstName;

    public final CardViewEditText nameLastName;

    public final MaterialCardView nameConfirm;

    /**
     * First and last name share a type, so swapping them compiles and wires each field to the
     * other's view.
     */
    public NameBinding(RelativeLayout root, CardViewEditText nameFirstName, CardViewEditText nameLastName, MaterialCardView nameConfirm) {
        this.root = root;
        this.nameFirstName = nameFirstName;
        this.nameLastName = nameLastName;
        this.nameConfirm = nameConfirm;
    }

    @Override
    public View getRoot() {
        return this.root;
    }

    /**
     * Inflated unattached so bind gets the layout root, not the parent. Attaching by hand
     * afterwards needs a non-null parent when attachToParent is true.
     */
    public static NameBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.name, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static NameBinding bind(View root) {
        return new NameBinding((RelativeLayout) root,
                RequiredViews.find(root, R.id.nameFirstName),
                RequiredViews.find(root, R.id.nameLastName),
                RequiredViews.find(root, R.id.nameConfirm));
    }
}
