package com.ralvirex.premiumapp3.host;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.util.Properties;

/**
 * The start command (README): runs the app as a phone would, against the stand-in backend on the port of
 * backend.properties, for -Drun.seconds (20) with the main looper running; prints the app's log and writes
 * a screenshot of each screen reached to target/screens. -Dlogin=stored starts with the data file's
 * passenger remembered. Asserts nothing; surefire runs it only when named.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher extends AppHost {
    @Override
    protected int port() {
        // The port comes from backend.properties, so the server started here listens where
        // base.url points.
        Properties properties = new Properties();
        try (InputStream in = getClass().getClassLoader().getResourceAsStream("backend.properties")) {
            properties.load(in);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        // getPort gives -1 when base.url names no port.
        return URI.create(properties.getProperty("base.url")).getPort();
    }

    @Test
    public void run() throws IOException {
        // Prints the app's Log output to the console.
        ShadowLog.stream = System.out;
        if ("stored".equals(System.getProperty("login"))) rememberSignIn();
        launch();
        File folder = new File("target/screens");
        folder.mkdirs();
        String last = "";
        int count = 0;
        // run.seconds defaults to 20.
        long end = System.currentTimeMillis() + Long.getLong("run.seconds", 20) * 1000;
        while (System.currentTimeMillis() < end) {
            run(100);
            String now = shown();
            // A screenshot is taken only when the set of shown fragments changes.
            if (!now.equals(last)) {
                last = now;
                System.out.println("[launcher] screen: " + now);
                // Another 500 ms lets the new screen lay out before it is drawn.
                run(500);
                // Numbered in order, with runs of non-word characters as underscores. For example,
                // "A(hidden) B " becomes "03-A_hidden_B.png".
                screenshot(new File(folder, String.format("%02d-%s.png", ++count, now.trim().replaceAll("\\W+", "_"))));
            }
        }
    }

    private void screenshot(File file) throws IOException {
        View root = activity.getWindow().getDecorView();
        // A window not yet laid out has no size, and Bitmap.createBitmap throws for a zero width
        // or height.
        if (root.getWidth() == 0 || root.getHeight() == 0) return;
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
