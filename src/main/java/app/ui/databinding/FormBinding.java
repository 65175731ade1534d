/*
 * Holds a credentials form's views under a RelativeLayout root: two CardViewEditText inputs, a
 * progress bar, a confirm card and several texts, all set once by the constructor.
 */
package app.ui.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.ralvirex.premiumapp3.ui.controls.CardViewEditText;
import com.google.android.material.card.MaterialCardView;

public final class FormBinding implements ViewBinding {
    public final CardViewEditText credentialsEmail;

    public final TextView credentialsPasswordRequirements;

    public final MaterialCardView credentialsConfirm;

    public final RelativeLayout root;

    public final ProgressBar credentialsEmailProgressBar;

    public final CardViewEditText credentialsPassword;

    public final TextView credentialsDescription;

    public final TextView credentialsCheers;

    /**
     * Parameters carry generic names while fields use the layout's names: titleText becomes
     * credentialsCheers, hintText credentialsDescription, primaryInput credentialsEmail,
     * progressBar credentialsEmailProgressBar, secondaryInput credentialsPassword, errorText
     * credentialsPasswordRequirements and inputCard credentialsConfirm.
     */
    public FormBinding(RelativeLayout root, TextView titleText, MaterialCardView inputCard, TextView hintText, CardViewEditText primaryInput, FrameLayout inputFrame, ProgressBar progressBar, CardViewEditText secondaryInput, TextView errorText, TextView footerText) {
        this.root = root;
        this.credentialsCheers = titleText;
        this.credentialsConfirm = inputCard;
        this.credentialsDescription = hintText;
        this.credentialsEmail = primaryInput;
        this.credentialsEmailProgressBar = progressBar;
        this.credentialsPassword = secondaryInput;
        this.credentialsPasswordRequirements = errorText;
    }

    @Override
    public View getRoot() {
        return this.root;
    }
}
