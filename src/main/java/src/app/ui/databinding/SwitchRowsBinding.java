package app.ui.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.card.MaterialCardView;

/**
 * Binding for a card holding two switch rows, each with its own button.
 */
public final class SwitchRowsBinding implements ViewBinding {
    public final MaterialCardView card;

    public final Button firstButton;

    public final Button secondButton;

    public final TextView secondLabel;

    public final TextView titleText;

    public final SwitchCompat firstSwitch;

    public final RelativeLayout root;

    public final SwitchCompat secondSwitch;

    /**
     * The headerText, subtitleText, firstRow and secondRow arguments are not stored. The second
     * row exposes a label and the first does not.
     */
    public SwitchRowsBinding(RelativeLayout root, MaterialCardView card, TextView headerText, TextView subtitleText, TextView titleText, LinearLayout firstRow, SwitchCompat firstSwitch, Button firstButton, TextView secondLabel, LinearLayout secondRow, SwitchCompat secondSwitch, Button secondButton) {
        this.root = root;
        this.card = card;
        this.titleText = titleText;
        this.firstSwitch = firstSwitch;
        this.firstButton = firstButton;
        this.secondLabel = secondLabel;
        this.secondSwitch = secondSwitch;
        this.secondButton = secondButton;
    }

    @Override
    public View getRoot() {
        return this.root;
    }
}
