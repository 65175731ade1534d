package com.ralvirex.premiumapp3.start;

import app.payment.cardverification.LandingPageFragment;
import com.ralvirex.premiumapp3.host.AppHost;
import com.ralvirex.premiumapp3.ui.fragments.CurrentLocationFragment;

import org.junit.Test;

public class StartTest extends AppHost {
    @Test
    public void firstRunLoadsTheSettingsAndShowsTheLandingPage() {
        launch();
        waitForScreen(LandingPageFragment.class, 30);
    }

    @Test
    public void rememberedSignInReachesTheMainMap() {
        rememberSignIn();
        launch();
        waitForScreen(CurrentLocationFragment.class, 30);
    }
}
