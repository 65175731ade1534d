package com.ralvirex.premiumapp3.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import androidx.recyclerview.widget.RecyclerView;

import app.address.AboutFragment;
import app.address.MinimumRequirementsFragment;
import app.payment.cardverification.LandingPageFragment;
import app.presentation.PreferenceStore;
import com.caronaapp.rs.R;
import com.ralvirex.premiumapp3.ui.fragments.BookingListFragment;
import com.ralvirex.premiumapp3.ui.fragments.DrawerFragment;

import org.junit.Test;

/**
 * The signed-in user's side menu and where its rows lead.
 */
public class MenuTest extends AccountHost {
    @Test
    public void theMenuShowsTheUserAndItsRowsOpenTheirScreens() {
        DrawerFragment menu = openMenu();
        assertEquals("Ann Rider", textOf(menu, R.id.userFirstName));
        RecyclerView rows = menu.requireView().findViewById(R.id.leftDrawer);
        // The first row leads to the booking list.
        rows.getChildAt(0).performClick();
        waitForScreen(BookingListFragment.class, 10);
    }

    @Test
    public void signOutGoesBackToTheLandingPage() {
        tap(openMenu(), R.id.btnSignOut);
        waitForScreen(LandingPageFragment.class, 20);
        // Signing out leaves the stored auto-login password empty.
        assertEquals("", PreferenceStore.INSTANCE.getAutoLoginPassword());
    }

    @Test
    public void aboutOpensFromTheMenuWithItsLinks() {
        tap(openMenu(), R.id.aboutCompanyLayout);
        AboutFragment about = waitForScreen(AboutFragment.class, 10);
        tap(about, R.id.website);
        // Each link starts an activity, and the shadow hands them back in the order they started.
        assertEquals("https://citycabs.example/", shadowOf(activity.getApplication()).getNextStartedActivity().getDataString());
        tap(about, R.id.viewTos);
        assertEquals("https://citycabs.example/terms", shadowOf(activity.getApplication()).getNextStartedActivity().getDataString());
    }

    @Test
    public void minimumRequirementsLoadsItsPage() {
        tap(openMenu(), R.id.minimumRequirements);
        MinimumRequirementsFragment page = waitForScreen(MinimumRequirementsFragment.class, 10);
        WebView web = page.requireView().findViewById(R.id.minRequirementsWebView);
        // Only the start of the address is checked; the lang value is not.
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("https://rides.example/minimum-requirements?lang="));
    }

    @Test
    public void callUsDialsTheOperator() {
        tap(openMenu(), R.id.btnCallUs);
        Intent dial = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // ACTION_DIAL opens the dialler with the number; it does not place the call.
        assertEquals("tel:+442070000000", dial.getDataString());
    }
}
