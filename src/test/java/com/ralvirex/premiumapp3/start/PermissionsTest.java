package com.ralvirex.premiumapp3.start;

import android.Manifest;

import com.caronaapp.rs.R;
import com.ralvirex.premiumapp3.host.AppHost;
import com.ralvirex.premiumapp3.ui.dialogs.CustomMessageDialogFragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class PermissionsTest extends AppHost {
    @Test
    public void withoutLocationTheRationaleComesFirstAndItsConfirmAsksTheSystem() {
        // With both location permissions denied, the app's own rationale must come before any
        // system request.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        home();
        CustomMessageDialogFragment rationale = (CustomMessageDialogFragment) dialog();
        waitUntil("the location rationale", 10, rationale::isShownOrShowing);
        tap(rationale, R.id.messageDialogConfirmIcon);
        waitUntil("the system's request", 10, () -> shadowOf(activity).getLastRequestedPermission() != null);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // Both permissions go in one request, coarse before fine; the order is part of the check.
        assertEquals(Arrays.asList(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION),
                Arrays.asList(request.requestedPermissions));
    }
}
