/*
 * Robolectric test that starts the app the way the launcher does, resolving the launcher activity
 * through the package manager instead of naming it. It runs AdServer with the stubs/adserver
 * folder, waits for the ad fetch and for a stats post, advances the main looper past the 3 s
 * timeout, and saves a screenshot and the combined log under target.
 */
package com.Dorrovik.Cat.Fighting40231;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.util.concurrent.TimeUnit;

import adserver.AdServer;

/**
 * The start, run on demand (README): opens the manifest's launcher activity as the system would,
 * with the ad server stand-in running, and leaves target/start.png and target/start.log.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Launch {
    @Test
    public void start() throws Exception {
        PrintStream log = new PrintStream(new FileOutputStream("target/start.log"), true, "UTF-8");
        // Robolectric's log output and System.out both go to start.log, so the SDK's lines and the
        // test's notes share one file.
        ShadowLog.stream = log;
        System.setOut(log);
        // The port comes from the http.proxyPort system property; Integer.getInteger gives null
        // when that property is not set.
        AdServer server = new AdServer(Integer.getInteger("http.proxyPort"), new File("stubs/adserver"));
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity page = Robolectric.buildActivity(launcher, launch).setup().get();

        // The page's background work: the ad list and its pictures, and the start stats.
        long end = System.currentTimeMillis() + 15000;
        // firstLoad turns false only once LoadTask has finished, so the loop waits for both the ad
        // fetch and a received post, and fails after 15 s.
        while (app.getSharedPreferences("prefer", Context.MODE_PRIVATE).getBoolean("firstLoad", true)
                || server.posts.isEmpty()) {
            assertTrue("background work timed out", System.currentTimeMillis() < end);
            Thread.sleep(50);
        }
        // Runs the main-looper tasks due within 3 s, so the delayed TimeoutTask swaps in the
        // fetched ads before the screenshot.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        log.println("stats received: " + server.posts);

        View screen = page.getWindow().getDecorView();
        Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        // The screen size comes from the qualifiers: 360×640 dp at xhdpi's 2× scale is 720×1280
        // px.
        screen.draw(new Canvas(shot));
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        server.stop();
    }
}
