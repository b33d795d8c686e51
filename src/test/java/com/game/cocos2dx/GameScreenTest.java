/*
 * Robolectric tests that reach MainActivity the way a user does: offline, open FullAdActivity, tap
 * its background, then build the game screen from the intent the page started. They check the game
 * view and the keyguard handling, then call Bridge.showADS with each index and read back what was
 * logged under the Adunion tag or shown as an AlertDialog.
 */
package com.game.cocos2dx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.view.ViewGroup;

import com.Dorrovik.Cat.Fighting40231.MainActivity;
import com.Dorrovik.Cat.Fighting40231.R;
import com.pritenix.pluginSdk.fullAd_core.AdPageTest;
import com.pritenix.pluginSdk.fullAd_core.FullAdActivity;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

/** The game screen as the ad page starts it, and Bridge as the game calls it. */
@RunWith(RobolectricTestRunner.class)
public class GameScreenTest {
    /**
     * The expected rate link: the store's details page for this package.
     */
    private static final String STORE = "https://play.google.com/store/apps/details?id=com.Dorrovik.Cat.Fighting40231";
    private final Context app = RuntimeEnvironment.getApplication();
    private ActivityController<MainActivity> gameScreen;
    private MainActivity game;

    @Before
    public void enterGameFromAdPage() {
        // No active network, so the device looks offline to the page during setup.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        FullAdActivity page = Robolectric.buildActivity(FullAdActivity.class).setup().get();
        // The root's first child's first child is the background view; AdPageTest reaches the same
        // view with child(root, 0, 0), and tapping it starts the game.
        ViewGroup content = page.findViewById(android.R.id.content);
        ((ViewGroup) ((ViewGroup) content.getChildAt(0)).getChildAt(0)).getChildAt(0).performClick();
        // The started intent becomes the game screen's launch intent, so MainActivity gets
        // whatever the page passed.
        gameScreen = Robolectric.buildActivity(MainActivity.class, shadowOf(page).getNextStartedActivity()).setup();
        game = gameScreen.get();
        // Clears the notification prompt the ad page showed, so that getLatestAlertDialog sees
        // only the game's dialogs.
        ShadowAlertDialog.reset();
    }

    /** What the ad SDK was asked to show by the given calls. */
    private static List<String> adunion(int... indexes) {
        // Resets the log first so that only the messages from these calls come back, in call
        // order.
        ShadowLog.reset();
        for (int index : indexes) {
            Bridge.showADS(index);
        }
        return AdPageTest.logs("Adunion");
    }

    @Test
    public void gameScreenStarts() {
        ViewGroup content = game.findViewById(android.R.id.content);
        assertTrue(content.getChildAt(0) instanceof Cocos2dxGLSurfaceView);
        assertSame(game, MainActivity.me);
        KeyguardManager keyguard = (KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE);
        // The keyguard is off while the game is resumed and back on after a pause, checked at each
        // lifecycle step.
        assertFalse(shadowOf(keyguard.newKeyguardLock("check")).isEnabled());
        gameScreen.pause();
        assertTrue(shadowOf(keyguard.newKeyguardLock("check")).isEnabled());
        gameScreen.resume();
        assertFalse(shadowOf(keyguard.newKeyguardLock("check")).isEnabled());
        // The GL view's first log line must be exactly this EGL config message.
        assertEquals("EGL config 5,6,5,0,16,8", ShadowLog.getLogsForTag("Cocos2dxGLSurfaceView").get(0).msg);
        // Starting the game screen asks the ad SDK for a banner before anything else.
        assertEquals("showBannerAd 0", ShadowLog.getLogsForTag("Adunion").get(0).msg);
    }

    @Test
    public void indexes0To3ShowInterstitials() {
        // Indexes 0 to 3 each map to one interstitial placement, in this order.
        assertEquals(List.of("showInterstitialAd gamestart", "showInterstitialAd gamepause",
                "showInterstitialAd gamegift", "showInterstitialAd gameexit"), adunion(0, 1, 2, 3));
    }

    @Test
    public void index4LinksToMoreGamesAndOthersDoNothing() {
        // Index 9 logs nothing and shows no dialog, so the list holds only the entry for index 4.
        assertEquals(List.of("linkTo moregame"), adunion(4, 9));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void index5RateDialog() {
        Bridge.showADS(5);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(R.drawable.ic_launcher, shadowOf(dialog).getIconId());
        assertEquals("Cat Fighting", shadowOf(dialog).getTitle());
        assertEquals("Please rate our game! Thanks!", shadowOf(dialog).getMessage());
        // The negative button dismisses the dialog without starting anything; idling the looper
        // lets the dismissal run.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(dialog.isShowing());
        assertNull(shadowOf(game).getNextStartedActivity());

        Bridge.showADS(5);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        Intent rate = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals(STORE, rate.getDataString());
    }

    @Test
    public void rateFallsBackToMarketWhenStorePageCantOpen() {
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        Intent market = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.Dorrovik.Cat.Fighting40231"));
        ResolveInfo store = new ResolveInfo();
        store.activityInfo = new ActivityInfo();
        store.activityInfo.packageName = "store.app";
        store.activityInfo.name = "store.app.Details";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(market, store);
        Bridge.showADS(5);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(market.getData(), shadowOf(game).getNextStartedActivity().getData());
    }
}
