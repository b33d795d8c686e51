/*
 * Runs the full-screen ad page under Robolectric against one AdServer that lives in this JVM for
 * the whole class, so the ad list, pictures and stats posts travel as real HTTP. Each test
 * launches FullAdActivity and waits on real time for the page's background work. It then advances
 * the main looper to fire delayed work and checks button colours, started links, stored
 * preferences, notifications or posted stats. The server's folder and posts are shared across
 * tests: setup restores the folder before each test, and the stats test clears the posts it reads.
 */
package com.pritenix.pluginSdk.fullAd_core;

import static com.pritenix.pluginSdk.fullAd_core.AdPageTest.BUNDLED;
import static com.pritenix.pluginSdk.fullAd_core.AdPageTest.colour;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;

import com.Dorrovik.Cat.Fighting40231.MainActivity;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import adserver.AdServer;

/** The ad page online, with the ad server stand-in in this JVM. */
@RunWith(RobolectricTestRunner.class)
public class OnlineTest {
    /**
     * Expected colours of the four option buttons once the fresh ads are shown, in the same order
     * as buttons(), compared through AdPageTest.colour.
     */
    private static final int[] FRESH = {0xFFFFA726, 0xFF4DD0E1, 0xFFF48FB1, 0xFFC6FF00};
    private static AdServer server;
    private final Context app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefer = app.getSharedPreferences("prefer", Context.MODE_PRIVATE);

    @BeforeClass
    public static void startServer() throws Exception {
        // Integer.getInteger gives null when http.proxyPort is not set, and unboxing that for the
        // int port throws NullPointerException, so the test run must set the property.
        server = new AdServer(Integer.getInteger("http.proxyPort"), new File("stubs/adserver"));
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void sdCard() {
        // The server outlives each test, so the folder swapped in by
        // brokenListKeepsBundledAdsAfterTimeout is put back here; without this, every later test
        // would get the broken list.
        server.folder = new File("stubs/adserver");
        AppConfig.umengAppId = "";
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    /**
     * Polls on real time rather than on the looper, since the page's downloads run off the main
     * thread: done is checked every 20 ms and the test fails with "timed out" after 10 seconds; a
     * condition that is already true returns at once.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    private static FullAdActivity launchAndLoad() throws InterruptedException {
        FullAdActivity page = Robolectric.buildActivity(FullAdActivity.class).setup().get();
        // Also returns when the page logs under "someSwitch" that the list was not refreshed, so a
        // failed refresh ends the wait instead of running into the timeout.
        await(() -> page.imagesDownloaded || ShadowLog.getLogsForTag("someSwitch").stream()
                .anyMatch(item -> item.msg.startsWith("ad list not refreshed")));
        return page;
    }

    private static View[] buttons(FullAdActivity page) {
        return new View[] {page.optionButton1, page.optionButton2, page.optionButton3, page.optionButton4};
    }

    @Test
    public void firstLaunchStoresFreshAdsThatTheNextLaunchShows() throws Exception {
        launchAndLoad();
        // After a launch that got the list, firstLoad must be false and the served list text,
        // which names /pic/ad4.png, must be stored.
        assertFalse(prefer.getBoolean("firstLoad", true));
        assertTrue(prefer.getString("jsonData", "").contains("/pic/ad4.png"));
        // The second launch shows the fresh colours with no looper advance, unlike the first
        // launch in freshAdsReplaceBundledOnesAtTimeout, which starts on the bundled ones.
        FullAdActivity next = launchAndLoad();
        for (int i = 0; i < 4; i++) {
            assertEquals(FRESH[i], colour(buttons(next)[i]));
        }
        next.optionButton3.performClick();
        assertEquals("http://adconfig.example/go/new3", shadowOf(next).getNextStartedActivity().getDataString());
    }

    @Test
    public void offlineStartsNoBackgroundWork() throws Exception {
        // With no active network the device looks offline to the page.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        FullAdActivity page = Robolectric.buildActivity(FullAdActivity.class).setup().get();
        // The real-time sleep gives any background thread a chance to run, and the 3-second looper
        // advance fires delayed main-thread tasks, so work started while offline would show up as
        // downloaded images or a stored list.
        Thread.sleep(1000);
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertFalse(page.imagesDownloaded);
        assertFalse(prefer.contains("jsonData"));
    }

    @Test
    public void freshAdsReplaceBundledOnesAtTimeout() throws Exception {
        FullAdActivity page = launchAndLoad();
        // Right after loading, the page still shows the bundled ads; the swap to the fresh ones
        // only runs once the main looper is advanced by 3 seconds.
        assertEquals(BUNDLED[0], colour(page.optionButton1));
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        for (int i = 0; i < 4; i++) {
            assertEquals(FRESH[i], colour(buttons(page)[i]));
        }
        page.optionButton1.performClick();
        assertEquals("http://adconfig.example/go/new1", shadowOf(page).getNextStartedActivity().getDataString());
    }

    @Test
    public void brokenListKeepsBundledAdsAfterTimeout() throws Exception {
        // The temporary ads.json is cut off mid-object and the folder holds no pictures, so the
        // list can't be parsed; nothing may be stored, and button 1 keeps its bundled colour after
        // the timeout.
        File folder = Files.createTempDirectory("adserver").toFile();
        Files.writeString(new File(folder, "ads.json").toPath(), "[{\"image\": ");
        server.folder = folder;
        FullAdActivity page = launchAndLoad();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertFalse(prefer.contains("jsonData"));
        assertEquals(BUNDLED[0], colour(page.optionButton1));
    }

    @Test
    public void acceptedNotificationsShowTheNotice() throws Exception {
        SharedPreferences choice = app.getSharedPreferences("ltad_notice_receiver", Context.MODE_PRIVATE);
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The choice is stored as the string "false" or "true", not as a boolean; the 200 ms sleep
        // gives a notice time to be posted before checking that none was.
        choice.edit().putString("accept_notification", "false").commit();
        launchAndLoad();
        Thread.sleep(200);
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());

        choice.edit().putString("accept_notification", "true").commit();
        launchAndLoad();
        await(() -> !shadowOf(notifications).getAllNotifications().isEmpty());
        Notification notice = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("New game out", notice.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("http://adconfig.example/go/notice", shadowOf(notice.contentIntent).getSavedIntent().getDataString());
    }

    @Test
    public void bothScreensPostTheBaseLog() throws Exception {
        // Posts from earlier launches in this class are dropped first, because the server is
        // shared.
        server.posts.clear();
        FullAdActivity page = launchAndLoad();
        // Back on the ad page starts the next screen; building MainActivity from that intent makes
        // the game screen post its own stats.
        page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Robolectric.buildActivity(MainActivity.class, shadowOf(page).getNextStartedActivity()).setup();
        // The server thread appends to posts while this runs; List.copyOf takes a snapshot through
        // the synchronized list's toArray, so streaming it can't race with a new post.
        await(() -> List.copyOf(server.posts).stream().anyMatch(post -> post.endsWith("&tag=fullAd"))
                && List.copyOf(server.posts).stream().anyMatch(post -> post.endsWith("&tag=game")));
        for (String post : List.copyOf(server.posts)) {
            // Each entry is "PATH BODY", so this checks the stats path and that the body starts
            // with the package, version and device fields, e.g. "/stats/start_stats
            // package=com.Dorrovik.Cat.Fighting40231&version=1.0&device=...&tag=game".
            assertTrue(post, post.startsWith("/stats/start_stats package=com.Dorrovik.Cat.Fighting40231&version=1.0&device="));
        }
    }
}
