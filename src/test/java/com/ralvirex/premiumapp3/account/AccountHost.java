package com.ralvirex.premiumapp3.account;

import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import app.ixvarix.ChangePasswordFragment;
import app.ixvarix.UserProfileFragment;
import app.payment.cardverification.TelephoneFragment;
import app.payment.cardverification.ValidationCodeFragment;
import app.ui.bookingadapters.CountryAdapter;
import com.caronaapp.rs.R;
import com.ralvirex.premiumapp3.host.AppHost;
import com.ralvirex.premiumapp3.ui.controls.CardViewEditText;
import com.ralvirex.premiumapp3.ui.fragments.DrawerFragment;

import server.BackendServer;

/** What the account tests do as a user: type into fields, read the message bar and the backend's SMS/e-mails. */
abstract class AccountHost extends AppHost {
    /** Types the text into the field (a CardViewEditText or a plain EditText) with the id. */
    protected void type(Fragment fragment, int id, String text) {
        View view = fragment.requireView().findViewById(id);
        // A CardViewEditText wraps the real EditText; any other view must be an EditText, or the
        // cast fails.
        EditText field = view instanceof CardViewEditText ? ((CardViewEditText) view).getEditText() : (EditText) view;
        // Focus comes first, so the field is in the same state as when a user types into it.
        field.requestFocus();
        field.setText(text);
        // Gives the screen 50 ms to react before the next step.
        run(50);
    }

    /** Picks the country whose code or dial code is the given one in the screen's country spinner. */
    protected void chooseCountry(Fragment fragment, String country) {
        Spinner spinner = fragment.requireView().findViewById(R.id.country);
        for (int i = 0; i < spinner.getCount(); i++) {
            CountryAdapter.CountryItem item = (CountryAdapter.CountryItem) spinner.getItemAtPosition(i);
            // The loop does not stop at a match, so the last matching row is selected; with no
            // match the selection is left as it was.
            if (item.getCode().equals(country) || item.getName().equals(country)) spinner.setSelection(i);
        }
        run(50);
    }

    /** On the telephone screen: a UK number, then the code the backend texts to it. */
    protected void enterTelephoneAndCode(String local) {
        TelephoneFragment telephone = waitForScreen(TelephoneFragment.class, 10);
        chooseCountry(telephone, "+44");
        type(telephone, R.id.telephone, local);
        tap(telephone, R.id.telephoneConfirm);
        ValidationCodeFragment code = waitForScreen(ValidationCodeFragment.class, 20);
        // Leading zeros are dropped for the recipient: "07700900123" is texted to "+447700900123".
        type(code, R.id.validationCode, waitForCode("+44" + local.replaceFirst("^0+", "")));
        tap(code, R.id.validationCodeConfirm);
    }

    /** Signed in from an earlier run: the main map, then the menu opened with the navigation button. */
    protected DrawerFragment openMenu() {
        home();
        // Opens through the button, as a user does, not by calling openDrawer.
        activity.findViewById(R.id.navigationFab).performClick();
        DrawerLayout drawer = activity.findViewById(R.id.drawerLayout);
        // The drawer slides on display frames, which the host has none of: it plays them.
        waitUntil("the menu open", 10, () -> {
            drawer.computeScroll();
            return drawer.isDrawerOpen(GravityCompat.START);
        });
        // The menu fragment is looked for only once the drawer is open.
        return waitForScreen(DrawerFragment.class, 10);
    }

    /** Profile, Change password: the old password, then the new one and its confirmation, submitted. */
    protected void changePassword(String next, String confirm) {
        tap(openMenu(), R.id.nameBar);
        tap(waitForScreen(UserProfileFragment.class, 10), R.id.password);
        ChangePasswordFragment change = waitForScreen(ChangePasswordFragment.class, 10);
        // The fields are filled only once the screen has enabled the new-password field.
        waitUntil("the new password field", 20, () -> change.requireView().findViewById(R.id.newPassword).isEnabled());
        type(change, R.id.oldPassword, PASSWORD);
        type(change, R.id.newPassword, next);
        type(change, R.id.confirmPassword, confirm);
        tap(change, R.id.changePasswordConfirm);
    }

    /** Types the value into the field and taps the button. */
    protected void enter(Fragment fragment, int field, String value, int button) {
        type(fragment, field, value);
        tap(fragment, button);
    }

    /** The text of the TextView with the id. */
    protected String textOf(Fragment fragment, int id) {
        View view = fragment.requireView().findViewById(id);
        // A CardViewEditText gives its text directly; any other view must be a TextView.
        return view instanceof CardViewEditText ? ((CardViewEditText) view).getText() : ((TextView) view).getText().toString();
    }

    /** Presses the keyboard's action key (Next, Go) in the field with the id. */
    protected void pressKey(Fragment fragment, int id, int action) {
        View view = fragment.requireView().findViewById(id);
        EditText field = view instanceof CardViewEditText ? ((CardViewEditText) view).getEditText() : (EditText) view;
        // Calls onEditorAction as the key would, so the field's action listener runs.
        field.onEditorAction(action);
        run(100);
    }

    /** The title of the message bar, or null while it is hidden. */
    protected String message() {
        View bar = activity.findViewById(R.id.toastCard);
        // Visibility is read from the bar's parent, which is what shows and hides the whole
        // message.
        View toast = (View) bar.getParent();
        return toast.getVisibility() == View.VISIBLE ? ((TextView) activity.findViewById(R.id.toastTitle)).getText().toString() : null;
    }

    /** Waits for the message bar with the string's title. */
    protected void waitForMessage(int title) {
        String wanted = activity.getString(title);
        // Keeps polling while another message shows or the bar is hidden, until the time-out.
        waitUntil("message " + wanted, 20, () -> wanted.equals(message()));
    }

    /** Waits for the backend's SMS or e-mail to the recipient and returns its last text, as the user reads it. */
    protected String waitForMail(String to) {
        String[] last = new String[1];
        waitUntil("a message to " + to, 20, () -> {
            // Every message is scanned on each poll and the last match is kept, so a resent code
            // replaces an earlier one.
            for (String m : BackendServer.messages()) if (m.contains(" to " + to + ":")) last[0] = m;
            return last[0] != null;
        });
        return last[0];
    }

    /** The code in the last SMS or e-mail to the recipient ("Your PIN is 1234"). */
    protected String waitForCode(String to) {
        String mail = waitForMail(to);
        // Everything after "Your PIN is ", trimmed: "Your PIN is 1234 " gives "1234".
        return mail.substring(mail.indexOf("Your PIN is ") + "Your PIN is ".length()).trim();
    }
}
