/*
 * Robolectric tests of FullAdActivity opened offline with the bundled settings and pictures,
 * finding its views by child position under the content root. The helpers open the page with one
 * settings value replaced, walk view paths, sample the pixel at (1,1) of a background bitmap, and
 * collect logged messages by tag, which is how analytics and ad calls are observed. Every test
 * starts with no app id and no active network.
 */
package com.pritenix.pluginSdk.fullAd_core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.Dorrovik.Cat.Fighting40231.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/** The ad page as the launcher opens it, offline. */
@RunWith(RobolectricTestRunner.class)
public class AdPageTest {
    /**
     * The expected (1,1) pixel colour of each bundled option picture, in button order 1 to 4.
     */
    static final int[] BUNDLED = {0xFFC62828, 0xFF2E7D32, 0xFF1565C0, 0xFF6A1B9A};
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void offline() {
        // AppConfig is static, so a value left by an earlier test would carry over; clearing it
        // makes each page read its id from ltconfig/umeng.txt again.
        AppConfig.umengAppId = "";
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    /** Opens the page with one ltpromt value changed, as promptConfig set before onCreate allows. */
    static FullAdActivity open(String key, String value) throws Exception {
        ActivityController<FullAdActivity> controller = Robolectric.buildActivity(FullAdActivity.class);
        // The controller's activity serves here only as a Context for the assets, before onCreate
        // has run.
        Map config = new ConfigLoader(controller.get()).readPromptConfig("ltconfig/ltpromt.txt");
        config.put(key, value);
        // The field is set by reflection because it isn't visible here; setup then runs create,
        // start and resume with this map.
        ReflectionHelpers.setField(controller.get(), "promptConfig", config);
        return controller.setup().get();
    }

    static ViewGroup root(FullAdActivity page) {
        return (ViewGroup) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
    }

    static int colour(View view) {
        // Works only for views whose background is a BitmapDrawable; any other type throws
        // ClassCastException.
        return ((BitmapDrawable) view.getBackground()).getBitmap().getPixel(1, 1);
    }

    /**
     * Example: child(root, 2, 1, 0) takes the root's third child, then its second child, then that
     * one's first child.
     */
    static View child(View group, int... path) {
        for (int index : path) {
            group = ((ViewGroup) group).getChildAt(index);
        }
        return group;
    }

    /** The messages logged under the tag: the stand-ins log each call they get. */
    public static List<String> logs(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    static List<String> events() {
        // Analytics calls are read from the lines logged under the MobclickAgent tag.
        return logs("MobclickAgent");
    }

    @Test
    public void launchShowsPageWithBundledAdsInGrid() {
        // Pausing the Choreographer holds back frames, so the animation starts only when the
        // looper is idled below.
        ShadowChoreographer.setPaused(true);
        FullAdActivity page = Robolectric.buildActivity(FullAdActivity.class).setup().get();
        ViewGroup root = root(page);
        BitmapDrawable texture = (BitmapDrawable) root.getBackground();
        assertEquals(Shader.TileMode.REPEAT, texture.getTileModeX());
        assertEquals(Shader.TileMode.REPEAT, texture.getTileModeY());
        assertEquals(0xFF1A2340, texture.getBitmap().getPixel(1, 1));
        assertEquals(Shader.TileMode.REPEAT, ((BitmapDrawable) child(root, 1, 0).getBackground()).getTileModeX());
        assertEquals(0xFF116655, colour(child(root, 0, 0)));
        View[] buttons = {page.optionButton1, page.optionButton2, page.optionButton3, page.optionButton4};
        for (int i = 0; i < 4; i++) {
            // Child 2 of the root is the grid: button i sits at row i / 2, column i % 2, inside a
            // wrapper at index 0, so button 4 is at row 1, column 1.
            assertSame(buttons[i], child(root, 2, i / 2, i % 2, 0));
            assertEquals(BUNDLED[i], colour(buttons[i]));
        }
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS); // the first frame starts the animation
        // 300 ms into the 800 ms shrink the scale is already below 1, which shows the pulse has
        // started.
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        assertTrue(page.optionButton4.getScaleX() < 1f);
        assertTrue(events().contains("onEvent open_game"));
        // This line comes from trackAppEvent, logged as the app id from umeng.txt followed by the
        // label.
        assertTrue(events().contains("onEvent 5a1b2c3d4e5f6a7b8c9d0e1f \u7248\u672c2\uff1a\u52a8\u6001"));
    }

    @Test
    public void adType4PutsButtons2And3UnderButton1() throws Exception {
        // ad_type 4 replaces the 2×2 grid with a row holding button 1 and a row holding buttons 2
        // and 3, leaving button 4 unattached.
        FullAdActivity page = open("ad_type", "4");
        ViewGroup grid = (ViewGroup) child(root(page), 2);
        assertEquals(2, grid.getChildCount());
        assertEquals(1, ((ViewGroup) grid.getChildAt(0)).getChildCount());
        assertSame(page.optionButton2, child(grid, 1, 0, 0));
        assertSame(page.optionButton3, child(grid, 1, 1, 0));
        assertNull(page.optionButton4.getParent());
    }

    @Test
    public void backgroundTapEntersGame() {
        FullAdActivity page = Robolectric.buildActivity(FullAdActivity.class).setup().get();
        // The background tap goes through HomeClickListener to closeAd, which starts MainActivity,
        // logs enter_game and finishes the page.
        child(root(page), 0, 0).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        assertTrue(events().contains("onEvent enter_game"));
        assertTrue(page.isFinishing());
    }

    @Test
    public void backKeyEntersGameWithoutEvent() {
        FullAdActivity page = Robolectric.buildActivity(FullAdActivity.class).setup().get();
        // Back takes the same exit into the game but sends no enter_game event.
        page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(MainActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        assertFalse(events().contains("onEvent enter_game"));
        assertTrue(page.isFinishing());
    }

    @Test
    public void optionTapOpensItsLink() {
        FullAdActivity page = Robolectric.buildActivity(FullAdActivity.class).setup().get();
        page.optionButton2.performClick();
        Intent opened = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        // The address comes from the bundled settings for button 2.
        assertEquals("http://adconfig.example/go/button2", opened.getDataString());
    }

    @Test
    public void notificationPromptStoresChoiceOnce() {
        SharedPreferences choice = app.getSharedPreferences("ltad_notice_receiver", Context.MODE_PRIVATE);
        Robolectric.buildActivity(FullAdActivity.class).setup();
        // A first launch with no stored choice shows the prompt, and the negative button stores
        // "false".
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("false", choice.getString("accept_notification", ""));

        // Clearing the choice makes the next launch ask again.
        choice.edit().clear().commit();
        Robolectric.buildActivity(FullAdActivity.class).setup();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("true", choice.getString("accept_notification", ""));
        // Answering the prompt does not record last_boot_time; only a later launch that skips the
        // prompt does, as the last check shows.
        assertFalse(choice.contains("last_boot_time"));

        ShadowAlertDialog.reset();
        Robolectric.buildActivity(FullAdActivity.class).setup();
        // With a choice already stored, the page shows no prompt.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(choice.getLong("last_boot_time", 0) > 0);
    }

    @Test
    public void analyticsRunsOnlyWithAppId() {
        // With the app id from umeng.txt, both resume and pause are reported under the activity's
        // name.
        Robolectric.buildActivity(FullAdActivity.class).setup().pause().stop();
        assertTrue(events().contains("onResume FullAdActivity"));
        assertTrue(events().contains("onPause FullAdActivity"));

        ShadowLog.reset();
        AppConfig.umengAppId = "";
        ActivityController<FullAdActivity> controller = Robolectric.buildActivity(FullAdActivity.class);
        Map noAppId = new HashMap();
        noAppId.put("open_game", "open_game");
        noAppId.put("enter_game", "enter_game");
        // An analytics config without an app id; with umengAppId also empty, nothing is sent,
        // neither open_game nor the resume and pause calls.
        controller.get().umengConfig = noAppId;
        controller.setup();
        // The background tap adds enter_game, which must stay silent as well.
        child(root(controller.get()), 0, 0).performClick();
        controller.pause().stop();
        assertTrue(events().isEmpty());
    }
}
