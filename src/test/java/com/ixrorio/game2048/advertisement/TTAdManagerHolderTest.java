/*
 * Tests TTAdManagerHolder against the ad SDK classes on the test classpath. There TTAdSdk.init
 * accepts only a non-empty app id, start succeeds only after init, an ad request with an empty
 * code id fails, and any other video plays straight through. The holder and the SDK keep static
 * flags, so each test first resets them by reflection. A full board of 16 tiles then shows a
 * revive as the drop to two tiles.
 */
package com.ixrorio.game2048.advertisement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.ixrorio.game2048.Game;
import com.ixrorio.game2048.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class TTAdManagerHolderTest {
    private MainActivity activity;

    private static void setStatic(Class<?> owner, String name, boolean value) throws Exception {
        // Static fields are set with a null owner.
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        field.setBoolean(null, value);
    }

    /** Launches the game, then puts the holder and the SDK back before init: statics outlive a test. */
    @Before
    public void launchWithTheSdkNotStarted() throws Exception {
        // Resetting after setup also undoes whatever the launch did to these flags.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        setStatic(TTAdManagerHolder.class, "isInit", false);
        setStatic(TTAdSdk.class, "initialised", false);
        setStatic(TTAdSdk.class, "ready", false);
    }

    /** Fills every cell, so that a revive (two fresh tiles, as nothing has merged) shows. */
    private void fillBoard() {
        Game.setBoard(activity, 2, 4, 2, 4, 4, 2, 4, 2, 2, 4, 2, 4, 4, 2, 4, 2);
    }

    @Test
    public void initSucceedsOnceAndGetIsNullBefore() {
        // get() is null before init, and an empty app id makes the SDK refuse, so it stays null.
        assertNull(TTAdManagerHolder.get());
        TTAdManagerHolder.init(activity, "");
        assertNull(TTAdManagerHolder.get());
        TTAdManagerHolder.init(activity, "app");
        assertNotNull(TTAdManagerHolder.get());
        // A later init with an empty id does not clear the manager.
        TTAdManagerHolder.init(activity, "");
        assertNotNull(TTAdManagerHolder.get());
    }

    @Test
    public void startAdWaitsForTheSdkThenShowsAVideoWhoseCompletionRevives() {
        fillBoard();
        // Before init the SDK is not ready, so no ad shows and the board keeps all 16 tiles.
        TTAdManagerHolder.startAd(activity, "code");
        assertEquals(16, Game.tiles(activity));

        TTAdManagerHolder.init(activity, "app");
        TTAdManagerHolder.requestAdPermission(activity);
        assertTrue(TTAdSdk.isSdkReady());
        // With an empty code id the load fails and nothing revives.
        TTAdManagerHolder.startAd(activity, "");
        assertEquals(16, Game.tiles(activity));
        // A valid code id loads a full-screen video that plays to the end, and its completion
        // revives the board to two tiles.
        TTAdManagerHolder.startAd(activity, "code");
        assertEquals(2, Game.tiles(activity));
    }

    @Test
    public void startRewardAdFailuresHideTheProgressAndRevive() {
        fillBoard();
        // Before init the reward ad cannot load, yet the progress bar is hidden and the game still
        // revives.
        TTAdManagerHolder.startRewardAd(activity, "code");
        assertEquals(View.GONE, activity.llProgressBar.getVisibility());
        assertEquals(2, Game.tiles(activity));

        fillBoard();
        TTAdManagerHolder.init(activity, "app");
        // After init an empty code id fails the load, with the same result.
        TTAdManagerHolder.startRewardAd(activity, "");
        assertEquals(View.GONE, activity.llProgressBar.getVisibility());
        assertEquals(2, Game.tiles(activity));
    }
}
