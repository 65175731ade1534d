package app.ui.databinding;

import android.view.View;

import androidx.viewbinding.ViewBinding;

/**
 * A nested panel's binding, held by the screen bindings that include it.
 */
public final class ValuePanelBinding implements ViewBinding {
    public final View root;

    /**
     * Holds any given view as root, with no child lookups and no null check.
     */
    public ValuePanelBinding(View root) {
        this.root = root;
    }

    @Override
    public View getRoot() {
        return this.root;
    }
}
