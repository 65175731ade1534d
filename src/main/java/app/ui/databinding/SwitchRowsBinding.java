/*
 * Holds two switch rows under a RelativeLayout root, each with a SwitchCompat and a Button title,
 * plus description texts and a confirm card; the constructor maps generic row parameters onto
 * privacy and tos field names.
 */
package app.ui.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.card.MaterialCardView;

public final class SwitchRowsBinding implements ViewBinding {
    public final MaterialCardView contractConfirm;

    public final Button privacyTitle;

    public final Button tosTitle;

    public final TextView tosDescription;

    public final TextView privacyDescription;

    public final SwitchCompat privacySwitch;

    public final RelativeLayout root;

    public final SwitchCompat tosSwitch;

    /**
     * The headerText, subtitleText, firstRow and secondRow arguments are not stored. The second
     * row's label is stored as privacyDescription.
     */
    public SwitchRowsBinding(RelativeLayout root, MaterialCardView card, TextView headerText, TextView subtitleText, TextView titleText, LinearLayout firstRow, SwitchCompat firstSwitch, Button firstButton, TextView secondLabel, LinearLayout secondRow, SwitchCompat secondSwitch, Button secondButton) {
        this.root = root;
        this.contractConfirm = card;
        // privacyDescription takes titleText, and the first row's switch and button become
        // privacySwitch and privacyTitle.
        this.privacyDescription = titleText;
        this.privacySwitch = firstSwitch;
        this.privacyTitle = firstButton;
        // The second row maps to the tos fields: secondLabel, secondSwitch and secondButton become
        // tosDescription, tosSwitch and tosTitle.
        this.tosDescription = secondLabel;
        this.tosSwitch = secondSwitch;
        this.tosTitle = secondButton;
    }

    @Override
    public View getRoot() {
        return this.root;
    }
}
