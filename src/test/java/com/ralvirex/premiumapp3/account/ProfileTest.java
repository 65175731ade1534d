package com.ralvirex.premiumapp3.account;

import static org.junit.Assert.assertEquals;

import app.ixvarix.ChangeFirstNameFragment;
import app.ixvarix.ChangePasswordFragment;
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
}
