package com.ralvirex.premiumapp3.account;

import static org.junit.Assert.assertEquals;

import app.ixvarix.ChangeEmailFragment;
import app.ixvarix.ChangeFirstNameFragment;
import app.ixvarix.ChangePasswordFragment;
import app.ixvarix.ChangeValidationCodeFragment;
import app.ixvarix.IxvaRixFragment;
import app.ixvarix.UserProfileFragment;
import app.presentation.AppPreferences2;
import com.caronaapp.rs.R;
import com.ralvirex.premiumapp3.utils.Utility;

import org.junit.Test;

public class ProfileTest extends AccountHost {
    private UserProfileFragment openProfile() {
        tap(openMenu(), R.id.nameBar);
        return waitForScreen(UserProfileFragment.class, 10);
    }

    @Test
    public void showsTheProfileFromTheMenu() {
        UserProfileFragment profile = openProfile();
        assertEquals("Ann", textOf(profile, R.id.firstName));
        assertEquals(EMAIL, textOf(profile, R.id.email));
        assertEquals("+447700900123", textOf(profile, R.id.phone));
    }

    @Test
    public void changesTheFirstName() {
        tap(openProfile(), R.id.firstName);
        ChangeFirstNameFragment change = waitForScreen(ChangeFirstNameFragment.class, 10);
        type(change, R.id.changeFirstName, "Anna");
        type(change, R.id.firstNamePassword, PASSWORD);
        tap(change, R.id.changeFirstNameConfirm);
        UserProfileFragment profile = waitForScreen(UserProfileFragment.class, 20);
        waitUntil("the new name", 10, () -> "Anna".equals(textOf(profile, R.id.firstName)));
    }

    @Test
    public void changesThePassword() {
        tap(openProfile(), R.id.password);
        ChangePasswordFragment change = waitForScreen(ChangePasswordFragment.class, 10);
        waitUntil("the new password field", 20, () -> change.requireView().findViewById(R.id.newPassword).isEnabled());
        type(change, R.id.oldPassword, PASSWORD);
        type(change, R.id.newPassword, "Changed456");
        type(change, R.id.confirmPassword, "Changed456");
        tap(change, R.id.changePasswordConfirm);
        waitForScreen(UserProfileFragment.class, 20);
        assertEquals(Utility.getMD5String("Changed456"), AppPreferences2.INSTANCE.getAutoLoginPassword());
    }

    @Test
    public void changesTheEmail() {
        tap(openProfile(), R.id.email);
        ChangeEmailFragment change = waitForScreen(ChangeEmailFragment.class, 10);
        type(change, R.id.changeEmail, "ann@example.com");
        type(change, R.id.emailPassword, PASSWORD);
        tap(change, R.id.changeEmailConfirm);
        UserProfileFragment profile = waitForScreen(UserProfileFragment.class, 20);
        waitUntil("the new e-mail", 10, () -> "ann@example.com".equals(textOf(profile, R.id.email)));
    }

    @Test
    public void changesTheTelephoneWithTheSmsCode() {
        tap(openProfile(), R.id.phone);
        IxvaRixFragment change = waitForScreen(IxvaRixFragment.class, 10);
        chooseCountry(change, "+44");
        type(change, R.id.telephone, "7700900999");
        type(change, R.id.telephonePassword, PASSWORD);
        tap(change, R.id.ixvaRixConfirm);
        ChangeValidationCodeFragment code = waitForScreen(ChangeValidationCodeFragment.class, 20);
        type(code, R.id.validationCode, waitForCode("+447700900999"));
        tap(code, R.id.validationCodeConfirm);
        UserProfileFragment profile = waitForScreen(UserProfileFragment.class, 20);
        waitUntil("the new telephone", 10, () -> "+447700900999".equals(textOf(profile, R.id.phone)));
    }
}
