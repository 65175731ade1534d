/*
 * Holds the LinearLayout root of a titled chip list and the FlexboxLayout inside it, where child
 * views wrap onto a new line once a row runs out of width.
 */
package app.ui.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.google.android.flexbox.FlexboxLayout;

public final class ChipsBinding implements ViewBinding {
    public final FlexboxLayout chipContainer;

    public final LinearLayout root;

    public ChipsBinding(LinearLayout root, TextView titleText, FlexboxLayout chipContainer, TextView footerText) {
        this.root = root;
        this.chipContainer = chipContainer;
    }

    @Override
    public View getRoot() {
        return this.root;
    }
}
