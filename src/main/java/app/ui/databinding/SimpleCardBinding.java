/*
 * Binds a confirmation card layout under a RelativeLayout root; bind finds four children by ID and
 * passes them to the constructor, which keeps the card and one description text.
 */
package app.ui.databinding;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.caronaapp.rs.R;
import com.google.android.material.card.MaterialCardView;

public final class SimpleCardBinding implements ViewBinding {
    public final MaterialCardView sentResetConfirm;

    public final TextView sentResetDescription;

    public final RelativeLayout root;

    public SimpleCardBinding(RelativeLayout root, MaterialCardView card, TextView label, TextView title, TextView subtitle) {
        this.root = root;
        this.sentResetConfirm = card;
        this.sentResetDescription = label;
    }

    @Override
    public View getRoot() {
        return this.root;
    }

    /**
     * IDs go in alphabetical order to match the parameters: sentResetConfirm fills card,
     * sentResetDescription fills label, sentResetDescription2 fills title and sentResetTitle fills
     * subtitle.
     */
    public static SimpleCardBinding bind(View root) {
        return new SimpleCardBinding((RelativeLayout) root, RequiredViews.find(root, R.id.sentResetConfirm),
                RequiredViews.find(root, R.id.sentResetDescription), RequiredViews.find(root, R.id.sentResetDescription2),
                RequiredViews.find(root, R.id.sentResetTitle));
    }
}
