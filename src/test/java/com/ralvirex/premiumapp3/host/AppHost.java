package com.ralvirex.premiumapp3.host;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.presentation.PreferenceStore;
import com.caronaapp.rs.R;
import com.ralvirex.premiumapp3.ui.dialogs.CustomMessageDialogFragment;
import com.ralvirex.premiumapp3.ui.fragments.CurrentLocationFragment;
import com.ralvirex.premiumapp3.ui.activities.MainActivity;
import com.ralvirex.premiumapp3.utils.Utility;
import com.squareup.picasso.PicassoProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import server.BackendServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Plays the phone for the tests: starts the stand-in backend on a free port and points the app at it,
 * grants the permissions, puts the device in London, launches MainActivity from the launcher intent and
 * runs the main looper while a test waits for what the app shows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public abstract class AppHost {
    /** The account data.json holds. */
    public static final String EMAIL = "rider@example.com";
    public static final String PASSWORD = "Secret123";

    protected BackendServer server;
    protected ActivityController<MainActivity> controller;
    protected MainActivity activity;

    @Before
    public void startDevice() throws Exception {
        // port() gives 0, so the backend takes any free port; subclasses can pin one instead.
        server = BackendServer.start(port());
        // Set before any activity starts, so the app reaches this run's server.
        System.setProperty("backend.url", server.baseUrl());
        Application app = RuntimeEnvironment.getApplication();
        // Granted up front so no permission prompt stands in front of a screen.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.CALL_PHONE, Manifest.permission.CAMERA, Manifest.permission.READ_PHONE_STATE);
        // A scale of 0 ends animations at once, so waits never depend on animation length.
        Settings.Global.putFloat(app.getContentResolver(), Settings.Global.ANIMATOR_DURATION_SCALE, 0f);
        // Picasso takes its context from this provider, so it is set up by hand under the
        // authority the app's package gives it.
        Robolectric.setupContentProvider(PicassoProvider.class, app.getPackageName() + ".com.squareup.picasso");
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(51.5079);
        here.setLongitude(-0.1281);
        here.setAccuracy(5f);
        // Timed now, so the location reads as current.
        here.setTime(System.currentTimeMillis());
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locations).simulateLocation(here);
        // The preferences object outlives one test's application: hand it this one's.
        PreferenceStore.INSTANCE.setPrefs(app.getSharedPreferences("preferences", Context.MODE_PRIVATE));
        PreferenceStore.INSTANCE.setAutoLoginPrefs(app.getSharedPreferences("AUTOLOGIN_SHARED_PREFERENCES", Context.MODE_PRIVATE));
        PreferenceStore.INSTANCE.setUserPrefs(app.getSharedPreferences("USER-", Context.MODE_PRIVATE));
    }

    /** The backend's port: any free one. */
    protected int port() {
        return 0;
    }

    @After
    public void stopDevice() {
        // Null when the test never launched the app.
        if (controller != null) {
            try {
                controller.pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // an activity that already finished
            }
        }
        BackendServer.stop();
    }

    /** Restarts the backend on a copy of its data file that the edit changed (the operator's flags, say). */
    protected void editBackend(Consumer<JsonObject> edit) throws IOException {
        // Always starts from the checked-in file, so edits from earlier calls don't build up.
        JsonObject data = JsonParser.parseString(new String(Files.readAllBytes(Paths.get("stubs/server/data.json")),
                StandardCharsets.UTF_8)).getAsJsonObject();
        edit.accept(data);
        Path file = Files.createTempFile("data", ".json");
        Files.write(file, data.toString().getBytes(StandardCharsets.UTF_8));
        System.setProperty("backend.data", file.toString());
        try {
            // A free port rather than port(), so the new server never asks for one already in use.
            server = BackendServer.start(0);
        } finally {
            // Cleared even if the start fails, so later starts read the usual data file.
            System.clearProperty("backend.data");
        }
        // The new server has a new port, so the app must be pointed at it again.
        System.setProperty("backend.url", server.baseUrl());
    }

    /** The sign-in the app remembers from an earlier run: the data file's passenger. */
    protected void rememberSignIn() {
        PreferenceStore.INSTANCE.setAutoLoginUsername(EMAIL);
        // The remembered password is stored as its MD5 string, not as typed.
        PreferenceStore.INSTANCE.setAutoLoginPassword(Utility.getMD5String(PASSWORD));
    }

    /** Starts the app as the launcher does. */
    protected MainActivity launch() {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        // setup() takes the activity through create, start and resume, as a launch does.
        controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        activity = controller.get();
        return activity;
    }

    /** Signed in with the remembered passenger, on the main map. */
    protected CurrentLocationFragment home() {
        rememberSignIn();
        launch();
        return waitForScreen(CurrentLocationFragment.class, 30);
    }

    /** The message dialog, shown or not. */
    protected Fragment dialog() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.customMessageDialogFragment);
    }

    /** Waits for the message dialog and returns its message. */
    protected String dialogMessage() {
        waitUntil("a message dialog", 20, () -> ((CustomMessageDialogFragment) dialog()).isShownOrShowing());
        return ((TextView) dialog().requireView().findViewById(R.id.messageDialogMessage)).getText().toString();
    }

    /** Runs the main looper and the backend's threads until the condition holds, or fails after the seconds. */
    protected void waitUntil(String what, int seconds, BooleanSupplier condition) {
        // A wall-clock deadline. Each pass sleeps at most 50 ms and moves the looper 50 ms.
        long end = System.currentTimeMillis() + seconds * 1000L;
        while (System.currentTimeMillis() < end) {
            run(50);
            // Checked after each run, so even a condition already true lets the app run once
            // first.
            if (condition.getAsBoolean()) return;
        }
        fail("Waited " + seconds + " s for " + what + "; showing " + shown());
    }

    /** Lets the app run for a while (its clock moves with it). */
    protected void run(long millis) {
        try {
            // The real sleep is capped at 50 ms to let the backend's threads answer, while the
            // looper clock moves the full amount. For example, run(200) sleeps 50 ms and advances
            // 200 ms.
            Thread.sleep(Math.min(millis, 50));
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
    }

    /** Waits until a fragment of the class is shown, and returns it. */
    protected <T extends Fragment> T waitForScreen(Class<T> screen, int seconds) {
        waitUntil(screen.getSimpleName(), seconds, () -> find(screen) != null);
        return find(screen);
    }

    /** The shown fragment of the class, at any depth, or null. */
    protected <T extends Fragment> T find(Class<T> screen) {
        return find(activity.getSupportFragmentManager(), screen);
    }

    private static <T extends Fragment> T find(FragmentManager manager, Class<T> screen) {
        for (Fragment f : manager.getFragments()) {
            // Only added, visible fragments count. Each fragment is checked before its children,
            // so an outer match wins.
            if (screen.isInstance(f) && f.isAdded() && !f.isHidden()) return screen.cast(f);
            T inner = find(f.getChildFragmentManager(), screen);
            if (inner != null) return inner;
        }
        return null;
    }

    /** The names of the fragments shown, for failures. */
    protected String shown() {
        StringBuilder names = new StringBuilder();
        collect(activity == null ? null : activity.getSupportFragmentManager(), names);
        return names.toString();
    }

    private static void collect(FragmentManager manager, StringBuilder names) {
        if (manager == null) return;
        List<Fragment> fragments = manager.getFragments();
        for (Fragment f : fragments) {
            names.append(f.getClass().getSimpleName()).append(f.isHidden() ? "(hidden) " : " ");
            collect(f.getChildFragmentManager(), names);
        }
    }

    /** Taps the view with the id inside the fragment's view. */
    protected void tap(Fragment fragment, int id) {
        View view = fragment.requireView().findViewById(id);
        // Fails with the id and screen named, rather than with a NullPointerException from click.
        if (view == null) fail("No view " + id + " in " + fragment.getClass().getSimpleName());
        click(view);
    }

    /** Focuses the address box's field (0: the screen's one field), types the query and taps the result whose first line starts with it. */
    protected void search(Fragment screen, int boxId, String query) {
        // 0 means the screen has a single address field, found from its root.
        View box = boxId == 0 ? screen.requireView() : screen.requireView().findViewById(boxId);
        EditText field = box.findViewById(R.id.editAddress);
        field.requestFocus();
        field.setText(query);
        // The row is looked up again for the tap, since the list may have rebound its views
        // meanwhile.
        waitUntil("a result for " + query, 15, () -> row(screen.requireView(), query) != null);
        click(row(screen.requireView(), query));
    }

    /** Taps the view as the user does. */
    protected void click(View view) {
        view.performClick();
        run(100);
    }

    /** The click area of a list row whose first line starts with the text. */
    protected static View row(View view, String text) {
        // The click area's parent holds the address line. Only a shown line counts, so a hidden
        // row never matches.
        if (view.getId() == R.id.clickArea && view.getParent() instanceof View) {
            TextView line = ((View) view.getParent()).findViewById(R.id.addressTextView);
            if (line != null && line.isShown() && line.getText().toString().startsWith(text)) return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = row(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
