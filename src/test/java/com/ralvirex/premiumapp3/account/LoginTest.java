package com.ralvirex.premiumapp3.account;

import app.payment.cardverification.LandingPageFragment;
import com.caronaapp.rs.R;
import com.ralvirex.premiumapp3.ui.fragments.CurrentLocationFragment;

import org.junit.Test;

/**
 * Logging in from the landing page, with the right and with a wrong password.
 */
public class LoginTest extends AccountHost {
    @Test
    public void logsInWithEmailAndPassword() {
        launch();
        LandingPageFragment landing = waitForScreen(LandingPageFragment.class, 30);
        type(landing, R.id.landingEmail, EMAIL);
        type(landing, R.id.landingPassword, PASSWORD);
        tap(landing, R.id.landingPageConfirm);
        waitForScreen(CurrentLocationFragment.class, 30);
    }

    @Test
    public void wrongPasswordShowsTheMessage() {
        launch();
        LandingPageFragment landing = waitForScreen(LandingPageFragment.class, 30);
        type(landing, R.id.landingEmail, EMAIL);
        // EMAIL is registered, so only the password is wrong and the combined e-mail/password
        // message shows.
        type(landing, R.id.landingPassword, "Wrong123");
        tap(landing, R.id.landingPageConfirm);
        waitForMessage(R.string.error_email_password);
    }
}
