package com.ralvirex.premiumapp3.account;

import android.view.inputmethod.EditorInfo;

import app.payment.cardverification.LandingPageFragment;
import app.payment.cardverification.NameFragment;
import app.payment.cardverification.SignUpCredentialsFragment;
import app.payment.cardverification.TelephoneFragment;
import app.payment.cardverification.ValidationCodeFragment;
import com.caronaapp.rs.R;

import org.junit.Test;

import server.BackendServer;

import static org.junit.Assert.assertFalse;

/** The messages the sign-up and profile screens show for a user's mistakes. */
public class AccountRulesTest extends AccountHost {
    @Test
    public void signUpTellsRegisteredTelephoneWrongCodeNameWithDigitsAndExistingEmail() {
        launch();
        tap(waitForScreen(LandingPageFragment.class, 30), R.id.signUp);
        TelephoneFragment telephone = waitForScreen(TelephoneFragment.class, 10);
        chooseCountry(telephone, "+44");
        // 7700900123 is the existing account's number (ForgotTest finds the account by it), so the
        // unique-telephone message shows.
        enter(telephone, R.id.telephone, "7700900123", R.id.telephoneConfirm);
        waitForMessage(R.string.error_telephone_unique);
        enter(telephone, R.id.telephone, "7700900777", R.id.telephoneConfirm);
        ValidationCodeFragment code = waitForScreen(ValidationCodeFragment.class, 20);
        String sent = waitForCode("+447700900777");
        // Any code but the one sent: 1111 if the sent code is 0000, otherwise 0000.
        enter(code, R.id.validationCode, sent.equals("0000") ? "1111" : "0000", R.id.validationCodeConfirm);
        waitForMessage(R.string.error_validation_code);
        enter(code, R.id.validationCode, sent, R.id.validationCodeConfirm);
        NameFragment name = waitForScreen(NameFragment.class, 20);
        // The digit in the first name is what is refused; the last name is valid.
        type(name, R.id.nameFirstName, "B3a");
        type(name, R.id.nameLastName, "Newman");
        tap(name, R.id.nameConfirm);
        waitForMessage(R.string.error_name);
        enter(name, R.id.nameFirstName, "Bea", R.id.nameConfirm);
        SignUpCredentialsFragment credentials = waitForScreen(SignUpCredentialsFragment.class, 10);
        // EMAIL already has an account, so Next on the field shows the unique-email message.
        type(credentials, R.id.credentialsEmail, EMAIL);
        pressKey(credentials, R.id.credentialsEmail, EditorInfo.IME_ACTION_NEXT);
        waitForMessage(R.string.error_email_unique);
    }

    @Test
    public void passwordChangeTellsMismatchedPasswords() {
        // The old password is right; only the confirmation differs from the new one.
        changePassword("Changed456", "Changed789");
        waitForMessage(R.string.error_password_dont_match);
    }

    @Test
    public void theCodeCanBeSentAgainOnlyAfterAMinute() {
        launch();
        tap(waitForScreen(LandingPageFragment.class, 30), R.id.signUp);
        TelephoneFragment telephone = waitForScreen(TelephoneFragment.class, 10);
        chooseCountry(telephone, "+44");
        enter(telephone, R.id.telephone, "7700900555", R.id.telephoneConfirm);
        ValidationCodeFragment code = waitForScreen(ValidationCodeFragment.class, 20);
        waitForCode("+447700900555");
        // Counted after the first code arrives, so the resend must add exactly one message.
        int sent = BackendServer.messages().size();
        assertFalse(code.requireView().findViewById(R.id.resendCode).isEnabled());
        // 61 s: one second past the minute the resend button stays disabled.
        run(61_000);
        tap(code, R.id.resendCode);
        waitUntil("a second SMS", 20, () -> BackendServer.messages().size() == sent + 1);
    }
}
