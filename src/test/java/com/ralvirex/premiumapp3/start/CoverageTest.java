package com.ralvirex.premiumapp3.start;

import app.payment.cardverification.LandingPageFragment;
import app.presentation.CoverageChecker;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.ralvirex.premiumapp3.host.AppHost;

import org.junit.Test;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class CoverageTest extends AppHost {
    private static final LatLng TRAFALGAR_SQUARE = new LatLng(51.5079, -0.1281);
    private static final LatLng PARIS = new LatLng(48.8566, 2.3522);
    /** Inside the agent's polygon, but in none of the server's circles. */
    private static final LatLng KINGSTON = new LatLng(51.40, -0.33);

    @Test
    public void aNationalAppChecksTheAgentsPolygon() throws Exception {
        editBackend(data -> preference(data, "NationalApp", "true"));
        launch();
        waitForScreen(LandingPageFragment.class, 30);
        assertTrue(CoverageChecker.isInCoverage(TRAFALGAR_SQUARE));
        assertTrue(CoverageChecker.isInCoverage(KINGSTON));
        assertFalse(CoverageChecker.isInCoverage(PARIS));
    }

    @Test
    public void withoutAPolygonTheServersCirclesDecide() throws Exception {
        editBackend(data -> {
            preference(data, "NationalApp", "true");
            // The text "null" as the value leaves the agent without a polygon.
            preference(data, "AgentCoverage", "null");
        });
        launch();
        waitForScreen(LandingPageFragment.class, 30);
        // The areas come after the landing page; Paris leaving coverage marks their arrival, and
        // only then are the other points checked.
        waitUntil("the server's areas", 10, () -> !CoverageChecker.isInCoverage(PARIS));
        assertTrue(CoverageChecker.isInCoverage(TRAFALGAR_SQUARE));
        assertFalse(CoverageChecker.isInCoverage(KINGSTON));
    }

    /**
     * Sets the value of a preference already in the list; a name not found is not added.
     */
    private static void preference(JsonObject data, String name, String value) {
        for (JsonElement e : data.getAsJsonArray("Preferences")) {
            if (e.getAsJsonObject().get("Name").getAsString().equals(name)) e.getAsJsonObject().addProperty("Value", value);
        }
    }
}
