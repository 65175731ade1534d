package com.ralvirex.premiumapp3.account;

import static org.junit.Assert.assertEquals;

import app.payment.cardverification.ForgotEmailDisplayFragment;
import app.payment.cardverification.ForgotPasswordFragment;
import app.payment.cardverification.LandingPageFragment;
import app.payment.cardverification.SentResetFragment;
import com.caronaapp.rs.R;
import com.ralvirex.premiumapp3.ui.controls.CardViewEditText;

import org.junit.Test;

/**
 * The forgotten-password and forgotten-e-mail paths from the landing page.
 */
public class ForgotTest extends AccountHost {
    @Test
    public void forgotPasswordSendsTheMailThenBackToTheLandingPage() {
        launch();
        LandingPageFragment landing = waitForScreen(LandingPageFragment.class, 30);
        // With the e-mail already typed, the reset goes straight to the sent screen and skips the
        // forgot-password form.
        type(landing, R.id.landingEmail, EMAIL);
        tap(landing, R.id.forgottenPassword);
        SentResetFragment sent = waitForScreen(SentResetFragment.class, 20);
        waitForMail(EMAIL);
        tap(sent, R.id.sentResetConfirm);
        waitForScreen(LandingPageFragment.class, 10);
    }

    @Test
    public void forgotPasswordForAnUnknownEmailShowsTheMessage() {
        launch();
        tap(waitForScreen(LandingPageFragment.class, 30), R.id.forgottenPassword);
        ForgotPasswordFragment forgot = waitForScreen(ForgotPasswordFragment.class, 10);
        type(forgot, R.id.forgotEmail, "nobody@example.com");
        tap(forgot, R.id.forgotPasswordConfirm);
        waitForMessage(R.string.password_reset_no_account);
    }

    @Test
    public void forgotEmailShowsTheAccountsEmailAndFillsItIn() {
        launch();
        tap(waitForScreen(LandingPageFragment.class, 30), R.id.forgottenEmail);
        // The account is found by its telephone, proved with the texted code.
        enterTelephoneAndCode("7700900123");
        tap(waitForScreen(ForgotEmailDisplayFragment.class, 20), R.id.forgotEmailDisplayLogin);
        LandingPageFragment landing = waitForScreen(LandingPageFragment.class, 10);
        // The landing page's e-mail field now holds the account's address.
        assertEquals(EMAIL, ((CardViewEditText) landing.requireView().findViewById(R.id.landingEmail)).getText());
    }
}
