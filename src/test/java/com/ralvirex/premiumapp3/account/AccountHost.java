package com.ralvirex.premiumapp3.account;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.caronaapp.rs.R;
import com.ralvirex.premiumapp3.host.AppHost;
import com.ralvirex.premiumapp3.ui.controls.CardViewEditText;

import server.BackendServer;

/** What the account tests do as a user: type into fields, read the message bar and the backend's SMS/e-mails. */
abstract class AccountHost extends AppHost {
    /** Types the text into the field (a CardViewEditText or a plain EditText) with the id. */
    protected void type(Fragment fragment, int id, String text) {
        View view = fragment.requireView().findViewById(id);
        EditText field = view instanceof CardViewEditText ? ((CardViewEditText) view).getEditText() : (EditText) view;
        field.requestFocus();
        field.setText(text);
        run(50);
    }

    /** The title of the message bar, or null while it is hidden. */
    protected String message() {
        View bar = activity.findViewById(R.id.toastCard);
        View toast = (View) bar.getParent();
        return toast.getVisibility() == View.VISIBLE ? ((TextView) activity.findViewById(R.id.toastTitle)).getText().toString() : null;
    }

    /** Waits for the message bar with the string's title. */
    protected void waitForMessage(int title) {
        String wanted = activity.getString(title);
        waitUntil("message " + wanted, 20, () -> wanted.equals(message()));
    }

    /** The last code the backend sent ("Your PIN is 1234"), as the user reads it off the SMS or e-mail. */
    protected String lastCode() {
        String last = BackendServer.messages().get(BackendServer.messages().size() - 1);
        return last.substring(last.indexOf("Your PIN is ") + "Your PIN is ".length()).trim();
    }
}
