package app.ui.databinding;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.ralvirex.premiumapp3.ui.controls.CardViewEditText;
import com.google.android.material.card.MaterialCardView;

/**
 * Binding for a single labelled input field. Only the root, the input and its card are kept.
 */
public final class EditFieldBinding implements ViewBinding {
    public final MaterialCardView inputCard;

    public final CardViewEditText inputField;

    public final RelativeLayout root;

    /**
     * The label and secondaryLabel arguments are accepted but not stored.
     */
    public EditFieldBinding(RelativeLayout root, TextView label, CardViewEditText inputField, MaterialCardView inputCard, TextView secondaryLabel) {
        this.root = root;
        this.inputField = inputField;
        this.inputCard = inputCard;
    }

    @Override
    public View getRoot() {
        return this.root;
    }
}
