/*
 * Inflates and binds a layout with labels, a CardViewEditText input and a confirm card under a
 * RelativeLayout root; inflate finds the children by ID and hands them to the constructor.
 */
package app.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.caronaapp.rs.R;
import com.ralvirex.premiumapp3.ui.controls.CardViewEditText;
import com.google.android.material.card.MaterialCardView;

public final class EditFieldBinding implements ViewBinding {
    public final MaterialCardView forgotPasswordConfirm;

    public final CardViewEditText forgotEmail;

    public final RelativeLayout root;

    public EditFieldBinding(RelativeLayout root, TextView label, CardViewEditText inputField, MaterialCardView inputCard, TextView secondaryLabel) {
        this.root = root;
        this.forgotEmail = inputField;
        this.forgotPasswordConfirm = inputCard;
    }

    @Override
    public View getRoot() {
        return this.root;
    }

    public static EditFieldBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false here so the call returns the inflated layout itself, which the
        // RelativeLayout cast below needs; attaching is done by hand in the next step.
        View root = inflater.inflate(R.layout.forgot_password, parent, false);
        if (attachToParent) {
            // parent must be non-null whenever attachToParent is true, since addView is called on
            // it.
            parent.addView(root);
        }
        // IDs go in alphabetical order to line up with the constructor: forgotDescription fills
        // label, forgotEmail fills inputField, forgotPasswordConfirm fills inputCard and
        // forgotTitle fills secondaryLabel.
        return new EditFieldBinding((RelativeLayout) root, RequiredViews.find(root, R.id.forgotDescription),
                RequiredViews.find(root, R.id.forgotEmail), RequiredViews.find(root, R.id.forgotPasswordConfirm),
                RequiredViews.find(root, R.id.forgotTitle));
    }
}
