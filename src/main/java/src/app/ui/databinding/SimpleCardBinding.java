package app.ui.databinding;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.google.android.material.card.MaterialCardView;

/**
 * Binding for a simple card with one label.
 */
public final class SimpleCardBinding implements ViewBinding {
    public final MaterialCardView card;

    public final TextView label;

    public final RelativeLayout root;

    /**
     * The title and subtitle arguments are accepted but not stored.
     */
    public SimpleCardBinding(RelativeLayout root, MaterialCardView card, TextView label, TextView title, TextView subtitle) {
        this.root = root;
        this.card = card;
        this.label = label;
    }

    @Override
    public View getRoot() {
        return this.root;
    }
}
