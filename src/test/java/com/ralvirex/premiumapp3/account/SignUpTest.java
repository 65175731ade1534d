package com.ralvirex.premiumapp3.account;

import android.view.inputmethod.EditorInfo;

import app.payment.cardverification.LandingPageFragment;
import app.payment.cardverification.NameFragment;
import app.payment.cardverification.ProfileImageFragment;
import app.payment.cardverification.SignUpContractFragment;
import app.payment.cardverification.SignUpCredentialsFragment;
import com.caronaapp.rs.R;
import com.ralvirex.premiumapp3.ui.fragments.CurrentLocationFragment;

import org.junit.Test;

import static org.junit.Assert.assertFalse;

public class SignUpTest extends AccountHost {
    @Test
    public void signsUpWithTheSmsCodeAndReachesTheMainMap() {
        launch();
        tap(waitForScreen(LandingPageFragment.class, 30), R.id.signUp);
        enterTelephoneAndCode("07700900456");
        NameFragment name = waitForScreen(NameFragment.class, 20);
        type(name, R.id.nameFirstName, "Bea");
        type(name, R.id.nameLastName, "Newman");
        tap(name, R.id.nameConfirm);
        SignUpCredentialsFragment credentials = waitForScreen(SignUpCredentialsFragment.class, 10);
        type(credentials, R.id.credentialsEmail, "bea@example.com");
        // The address is checked only on the keyboard's Next action, and the password rule shows
        // once it is accepted.
        pressKey(credentials, R.id.credentialsEmail, EditorInfo.IME_ACTION_NEXT);
        waitUntil("the password rule", 20, () -> credentials.requireView().findViewById(R.id.credentialsPasswordRequirements).isShown());
        // The address edited and typed back is validated again, and the password opens again.
        type(credentials, R.id.credentialsEmail, "bea@example.co");
        type(credentials, R.id.credentialsEmail, "bea@example.com");
        // Typing alone does not bring it back: it stays hidden until Next is pressed again.
        assertFalse(credentials.requireView().findViewById(R.id.credentialsPasswordRequirements).isShown());
        // Next checks the address typed back, so the password field should open a second time.
        pressKey(credentials, R.id.credentialsEmail, EditorInfo.IME_ACTION_NEXT);
        waitUntil("the password rule again", 20, () -> credentials.requireView().findViewById(R.id.credentialsPasswordRequirements).isShown());
        type(credentials, R.id.credentialsPassword, "Newpass123");
        tap(credentials, R.id.credentialsConfirm);
        SignUpContractFragment contract = waitForScreen(SignUpContractFragment.class, 10);
        // Both switches must be on before the contract can be confirmed.
        tap(contract, R.id.tosSwitch);
        tap(contract, R.id.privacySwitch);
        tap(contract, R.id.contractConfirm);
        // The photo step is skipped, so sign-up ends without an upload.
        tap(waitForScreen(ProfileImageFragment.class, 20), R.id.profileSkip);
        // The main map is the last screen and is given the longest wait.
        waitForScreen(CurrentLocationFragment.class, 30);
    }
}
