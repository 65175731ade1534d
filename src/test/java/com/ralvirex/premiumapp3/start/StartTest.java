package com.ralvirex.premiumapp3.start;

import android.app.Dialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.net.ConnectivityManager;
import android.net.Network;
import android.view.View;
import android.view.ViewGroup;

import androidx.cardview.widget.CardView;

import app.address.AppNotEnabledFragment;
import app.client.core.ui.fragments.VersionUpdateFragment;
import app.payment.cardverification.LandingPageFragment;
import com.caronaapp.rs.R;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.material.snackbar.Snackbar;
import com.ralvirex.premiumapp3.host.AppHost;
import com.ralvirex.premiumapp3.utils.DrawerManager;
import app.presentation.PresentationController;
import com.ralvirex.premiumapp3.ui.fragments.CurrentLocationFragment;
import com.ralvirex.premiumapp3.ui.fragments.MapViewFragment;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import server.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StartTest extends AppHost {
    /**
     * The missing flag is kept in the stub's companion object across tests, so it is set back
     * after each one, passed or failed.
     */
    @After
    public void playServicesBack() {
        GoogleApiAvailability.setServicesMissing(false);
    }

    @Test
    public void firstRunLoadsTheSettingsAndShowsTheLandingPage() {
        launch();
        waitForScreen(LandingPageFragment.class, 30);
    }

    @Test
    public void theOperatorsColourBrandsTheButtons() throws Exception {
        editBackend(data -> {
            for (com.google.gson.JsonElement e : data.getAsJsonArray("Preferences")) {
                // The colour is given as six hex digits with no leading #.
                if (e.getAsJsonObject().get("Name").getAsString().equals("PrimaryColour")) e.getAsJsonObject().addProperty("Value", "c62828");
            }
        });
        launch();
        LandingPageFragment landing = waitForScreen(LandingPageFragment.class, 30);
        ColorStateList colours = ((CardView) landing.requireView().findViewById(R.id.landingPageConfirm)).getCardBackgroundColor();
        assertEquals(0xffc62828, colours.getDefaultColor());
        // Disabled is the colour halfway to white, rounded down: (0xc6 + 0xff) / 2 = 0xe2 and
        // (0x28 + 0xff) / 2 = 0x93.
        assertEquals(0xffe29393, colours.getColorForState(new int[] {-android.R.attr.state_enabled}, 0));
    }

    @Test
    public void anOperatorWithoutItsOwnLogoMapStyleOrCarIconsStillReachesTheLandingPage() throws Exception {
        editBackend(data -> {
            // The blobs are removed outright, not emptied, so the app's path for a missing logo,
            // map style and car icons is what runs.
            data.getAsJsonObject("Blobs").remove("StartupLogo");
            data.getAsJsonObject("Blobs").remove("MapStyle");
            data.getAsJsonObject("Blobs").remove("VehicleMarkerIconZip");
        });
        launch();
        waitForScreen(LandingPageFragment.class, 30);
    }

    @Test
    public void rememberedSignInReachesTheMainMapWithCarsAroundAndTheOverlayGone() {
        home();
        waitUntil("the loading overlay to fade", 10, () -> activity.findViewById(R.id.loadingLayouts).getVisibility() == View.GONE);
        MapViewFragment map = waitForScreen(MapViewFragment.class, 5);
        waitUntil("cars near the user", 20, () -> !map.getVehicleMarkers().getMarkers().isEmpty());
    }

    @Test
    public void anOperatorWithoutTheAppGetsTheNotEnabledScreenThatCloses() throws Exception {
        editBackend(data -> data.getAsJsonObject("Operator").addProperty("AppEnabled", false));
        rememberSignIn();
        launch();
        tap(waitForScreen(AppNotEnabledFragment.class, 30), R.id.appNotEnabledClose);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void anOutOfDateVersionGetsTheUpdateScreenAtSignIn() throws Exception {
        // 999.0 stays above the app's own version, so the update screen shows whatever is built.
        editBackend(data -> data.getAsJsonObject("Operator").addProperty("MinimumVersion", "999.0"));
        rememberSignIn();
        launch();
        waitForScreen(VersionUpdateFragment.class, 30);
    }

    @Test
    public void missingPlayServicesShowTheirDialog() {
        GoogleApiAvailability.setServicesMissing(true);
        launch();
        waitUntil("the Play services dialog", 30, () -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            return dialog != null && dialog.isShowing();
        });
    }

    @Test
    public void aLostNetworkThatCannotReachTheServerShowsTheNoInternetBar() {
        home();
        // The server is stopped first, so the app cannot reach it once the network goes; then the
        // loss is made as the system would make it, with no active network and onLost to every
        // registered callback.
        BackendServer.stop();
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        Network network = connectivity.getActiveNetwork();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        for (ConnectivityManager.NetworkCallback callback : shadowOf(connectivity).getNetworkCallbacks()) callback.onLost(network);
        waitUntil("the no-internet bar", 40, () -> snackBarShown((ViewGroup) activity.findViewById(R.id.coordinatorLayout)));
    }

    @Test
    public void backClosesTheOpenDrawerBeforeTheScreen() {
        home();
        DrawerManager drawer = PresentationController.getInstance().drawerManager;
        drawer.open();
        // drawn() runs on every poll to move the slide on; it adds nothing to the condition.
        waitUntil("the drawer to open", 5, () -> drawn() && drawer.getState() == DrawerManager.DrawerOpenedClosedState.OPEN);
        activity.onBackPressed();
        waitUntil("the drawer to close", 5, () -> drawn() && drawer.getState() == DrawerManager.DrawerOpenedClosedState.CLOSED);
        // Back was spent on the drawer, not on the activity.
        assertFalse(activity.isFinishing());
        waitForScreen(CurrentLocationFragment.class, 1);
    }

    /** What a drawn frame does for the drawer, which slides as it is drawn. */
    private boolean drawn() {
        activity.findViewById(R.id.drawerLayout).computeScroll();
        // Always true, so it can sit inside a wait condition for its side effect.
        return true;
    }

    /**
     * Looks through the whole tree below group, depth first; isShown also needs every ancestor
     * visible.
     */
    private static boolean snackBarShown(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof Snackbar.SnackbarLayout && child.isShown()) return true;
            if (child instanceof ViewGroup && snackBarShown((ViewGroup) child)) return true;
        }
        return false;
    }
}
