package com.ralvirex.premiumapp3.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.fragment.app.Fragment;

import app.ixvarix.ChangeEmailFragment;
import app.ixvarix.ChangeFirstNameFragment;
import app.ixvarix.ChangeValidationCodeFragment;
import app.ixvarix.IxvaRixFragment;
import app.ixvarix.UserProfileFragment;
import app.presentation.PreferenceStore;
import com.caronaapp.rs.R;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.ralvirex.premiumapp3.utils.Utility;

import org.junit.Test;
import org.robolectric.annotation.Config;

public class ProfileTest extends AccountHost {
    /**
     * The name bar at the top of the side menu opens the profile.
     */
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

    /** On a short phone the sheet pulled up to full height covers the name, and the navigation button goes. */
    @Test
    @Config(qualifiers = "w360dp-h480dp-xhdpi")
    public void theSheetSettledOverTheNameHidesTheNavigationButton() {
        UserProfileFragment profile = openProfile();
        View footer = profile.requireView().findViewById(R.id.profileFooter);
        BottomSheetBehavior<View> sheet = BottomSheetBehavior.from(footer);
        // The qualifiers give a 480dp-tall screen, short enough for the expanded sheet to reach
        // above the name.
        sheet.setState(BottomSheetBehavior.STATE_EXPANDED);
        // The sheet settles through an animation, so its state is polled rather than read straight
        // after setting it.
        waitUntil("the sheet expanded", 10, () -> sheet.getState() == BottomSheetBehavior.STATE_EXPANDED);
        // A smaller Y is higher on screen, so the sheet's top lies above the name.
        assertTrue(footer.getY() < profile.requireView().findViewById(R.id.profileFullName).getY());
        assertEquals(View.GONE, activity.findViewById(R.id.navigationFab).getVisibility());
    }

    /** From the profile's row, the change screen's field and the password, then back on the profile showing the value. */
    private void change(int row, Class<? extends Fragment> screen, int field, int password, int confirm, String value) {
        // The row id is used twice: it is the row tapped here and the view whose text is compared
        // at the end.
        tap(openProfile(), row);
        Fragment change = waitForScreen(screen, 10);
        // The new value goes in before the password, and both go in before the confirm button.
        type(change, field, value);
        type(change, password, PASSWORD);
        tap(change, confirm);
        UserProfileFragment profile = waitForScreen(UserProfileFragment.class, 20);
        // The profile may show the old value first and update after the server answers, so the
        // text is polled.
        waitUntil("the new value", 10, () -> value.equals(textOf(profile, row)));
    }

    @Test
    public void changesTheFirstName() {
        change(R.id.firstName, ChangeFirstNameFragment.class, R.id.changeFirstName, R.id.firstNamePassword, R.id.changeFirstNameConfirm, "Anna");
    }

    @Test
    public void changesThePassword() {
        changePassword("Changed456", "Changed456");
        waitForScreen(UserProfileFragment.class, 20);
        // The app keeps the MD5 hash for signing in again, never the password as typed.
        assertEquals(Utility.getMD5String("Changed456"), PreferenceStore.INSTANCE.getAutoLoginPassword());
    }

    @Test
    public void changesTheEmail() {
        change(R.id.email, ChangeEmailFragment.class, R.id.changeEmail, R.id.emailPassword, R.id.changeEmailConfirm, "ann@example.com");
    }

    @Test
    public void changesTheTelephoneWithTheSmsCode() {
        tap(openProfile(), R.id.phone);
        IxvaRixFragment change = waitForScreen(IxvaRixFragment.class, 10);
        // The country is chosen on its own and the number typed without it, giving "+44" +
        // "7700900999" = "+447700900999".
        chooseCountry(change, "+44");
        type(change, R.id.telephone, "7700900999");
        type(change, R.id.telephonePassword, PASSWORD);
        tap(change, R.id.ixvaRixConfirm);
        ChangeValidationCodeFragment code = waitForScreen(ChangeValidationCodeFragment.class, 20);
        // The code is the one the backend sent to the full international number.
        type(code, R.id.validationCode, waitForCode("+447700900999"));
        tap(code, R.id.validationCodeConfirm);
        UserProfileFragment profile = waitForScreen(UserProfileFragment.class, 20);
        waitUntil("the new telephone", 10, () -> "+447700900999".equals(textOf(profile, R.id.phone)));
    }
}
