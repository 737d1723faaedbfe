/*
 * Exercises MainActivity end to end. Before each test a fresh activity is launched; the tests
 * plant positions with Game.setBoard, move with Game.swipe and answer dialogs with Game.answer.
 * They then read labels, stored "MyDate" values and Robolectric shadows. Because setBoard only
 * rewrites cell texts, the score and records carry across the steps of one test. Some tests reach
 * into fields by reflection, re-launch over the same stored data to check saving, or advance the
 * main looper's clock to pass a timed limit.
 */
package com.ixrorio.game2048;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_NEUTRAL;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static com.ixrorio.game2048.Game.answer;
import static com.ixrorio.game2048.Game.background;
import static com.ixrorio.game2048.Game.board;
import static com.ixrorio.game2048.Game.message;
import static com.ixrorio.game2048.Game.setBoard;
import static com.ixrorio.game2048.Game.swipe;
import static com.ixrorio.game2048.Game.text;
import static com.ixrorio.game2048.Game.tiles;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.ixrorio.game2048.myUtil.MyUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;
import java.util.Timer;
import java.util.TimerTask;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Kept so a test can pause or destroy the activity; launch() is also called mid-test to build
     * a new activity, which replaces both fields.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void launch() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
    }

    private void tap(int id) {
        activity.findViewById(id).performClick();
    }

    /**
     * Missing keys read as "", as MyUtilTest shows.
     */
    private String stored(String key) {
        return MyUtil.getSharedString(activity, "MyDate", key);
    }

    @Test
    public void swipesSlideAndMergeScoreAndSpawnOnlyAfterAMove() {
        // A row of four 2s slid left merges into a 4 and a 4 in cells 0 and 1, scoring 4+4=8; a
        // third tile means exactly one tile spawned after the move.
        setBoard(activity, 2, 2, 2, 2);
        swipe(activity, -200, 0);
        assertEquals("4 4", board(activity)[0] + " " + board(activity)[1]);
        assertEquals(3, tiles(activity));
        assertEquals("8", text(activity, R.id.score));

        // Row 0 is empty,4,2,2 and row 1 is 2,2; sliding right gives 4,4 in cells 2 and 3 and a 4
        // in cell 7, adding 8 points, plus one spawned tile for 4 in all.
        setBoard(activity, 0, 4, 2, 2, 2, 2);
        swipe(activity, 200, 0);
        assertEquals("4 4 4", board(activity)[2] + " " + board(activity)[3] + " " + board(activity)[7]);
        assertEquals(4, tiles(activity));

        // Column 0 holds 2,2,4 in rows 1 to 3; sliding up yields a 4 in cell 0 and a 4 in cell 4,
        // adding 4 points.
        setBoard(activity, 0, 0, 0, 0, 2, 0, 0, 0, 2, 0, 0, 0, 4);
        swipe(activity, 0, -200);
        assertEquals("4 4", board(activity)[0] + " " + board(activity)[4]);
        assertEquals(3, tiles(activity));

        // Two 8s in column 3 slide down into 16 at cell 15; the score runs 8, 16, 20 and now 36,
        // which also becomes the best score on screen and in storage.
        setBoard(activity, 0, 0, 0, 8, 0, 0, 0, 8);
        swipe(activity, 0, 200);
        assertEquals("16", board(activity)[15]);
        assertEquals(2, tiles(activity));
        assertEquals("36", text(activity, R.id.score));
        assertEquals("36", text(activity, R.id.bestScore));
        assertEquals("36", stored("bestScore"));

        // A 2 then a 4 in cells 0 and 1 can neither slide left nor merge, so no tile spawns and
        // the count stays 2.
        setBoard(activity, 2, 4);
        swipe(activity, -200, 0);
        assertEquals(2, tiles(activity));
    }

    @Test
    public void bestMergedNumberNeverDropsBelowTheRecordAfterARestart() {
        // The activity starts in easy mode, as the next test's toast check shows, so only the hard
        // pass needs the switch and its confirmation.
        for (int mode : new int[]{R.id.tv_btn_easy, R.id.tv_btn_hard}) {
            int label = mode == R.id.tv_btn_easy ? R.id.best_merger_num : R.id.hard_bestMergerNum;
            String key = mode == R.id.tv_btn_easy ? "bestMergerNum" : "bestHardMergerNum";
            if (mode == R.id.tv_btn_hard) {
                tap(mode);
                answer(BUTTON_POSITIVE);
            }
            setBoard(activity, 4, 4);
            swipe(activity, -200, 0);
            assertEquals("8", text(activity, label));
            // After 4+4 sets the record to 8, a restart and a 2+2 merge worth only 4 must leave
            // both the label and the stored record at 8.
            tap(R.id.reset);
            answer(BUTTON_POSITIVE);
            setBoard(activity, 2, 2);
            swipe(activity, -200, 0);
            assertEquals("8", text(activity, label));
            assertEquals("8", stored(key));
        }
    }

    @Test
    public void switchingModeAsksAndOkResetsTheGameInTheOtherMode() {
        // Tapping the mode already in use only shows a toast, with no dialog.
        tap(R.id.tv_btn_easy);
        assertEquals("当前为普通模式", ShadowToast.getTextOfLatestToast());
        setBoard(activity, 2, 4, 8, 16);
        tap(R.id.tv_btn_hard);
        // Declining leaves the planted board and the score, still 0 because setBoard scores
        // nothing.
        answer(BUTTON_NEGATIVE);
        assertEquals("16", board(activity)[3]);
        assertEquals("0", text(activity, R.id.score));

        tap(R.id.tv_btn_hard);
        answer(BUTTON_POSITIVE);
        // Confirming starts a hard game of two tiles; the easy score label shows the dotted-line
        // placeholder while the hard one reads 0, and the two buttons swap their selected and
        // normal colours.
        assertEquals(2, tiles(activity));
        assertEquals(activity.getString(R.string.dotted_line), text(activity, R.id.score));
        assertEquals("0", text(activity, R.id.hard_score));
        assertEquals(ContextCompat.getColor(activity, R.color.btn_selected), background(activity, R.id.tv_btn_hard));
        assertEquals(ContextCompat.getColor(activity, R.color.btn_normal), background(activity, R.id.tv_btn_easy));
        setBoard(activity, 2, 2);
        swipe(activity, -200, 0);
        assertEquals("4", text(activity, R.id.hard_score));
        // In hard mode the 2+2 merge scores into the hard labels and the hard record key.
        assertEquals("4", stored("bestHardScore"));
        // Now that hard mode is in use, tapping it only toasts.
        tap(R.id.tv_btn_hard);
        assertEquals("当前为困难模式", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void restartAsksAndOkGivesScoreZeroAndTwoFreshTiles() {
        // Sliding left gives 4,8,16,32 and a score of 4; the snapshot includes the spawned tile,
        // so declining the restart must keep every cell.
        setBoard(activity, 2, 2, 8, 16, 32);
        swipe(activity, -200, 0);
        String[] played = board(activity);
        tap(R.id.reset);
        answer(BUTTON_NEGATIVE);
        assertArrayEquals(played, board(activity));
        assertEquals("4", text(activity, R.id.score));

        tap(R.id.reset);
        // Confirming sets the score to 0 and leaves two new tiles.
        answer(BUTTON_POSITIVE);
        assertEquals("0", text(activity, R.id.score));
        assertEquals(2, tiles(activity));
    }

    @Test
    public void soundIconSwitchesAndPlaysTheMoveMergeAndWinSounds() {
        ImageView icon = activity.findViewById(R.id.sound_icon);
        // The first click turns sound on, so sound starts off.
        icon.performClick();
        assertEquals(R.drawable.sound_on, shadowOf(icon.getDrawable()).getCreatedFromResId());
        setBoard(activity, 1024, 1024);
        // Merging 1024 and 1024 into 2048 moves, merges and wins in one swipe, so all three sounds
        // play.
        swipe(activity, -200, 0);
        ShadowSoundPool pool = shadowOf(activity.soundPool);
        assertTrue(pool.wasResourcePlayed(R.raw.move));
        assertTrue(pool.wasResourcePlayed(R.raw.merge));
        assertTrue(pool.wasResourcePlayed(R.raw.win));

        // The second click turns sound off, and the test expects soundPool to be null then.
        icon.performClick();
        assertNull(activity.soundPool);
        assertEquals(R.drawable.sound_off, shadowOf(icon.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void winOverlaysShowOncePerGameAndATapHidesThem() {
        // Reaching 2048 shows the win overlay, and tapping the overlay hides it.
        setBoard(activity, 1024, 1024);
        swipe(activity, -200, 0);
        assertEquals(View.VISIBLE, activity.llGameWin.getVisibility());
        activity.llGameWin.performClick();
        assertEquals(View.GONE, activity.llGameWin.getVisibility());
        // A second 2048 in the same game no longer shows it.
        setBoard(activity, 1024, 1024);
        swipe(activity, -200, 0);
        assertEquals(View.GONE, activity.llGameWin.getVisibility());

        // 4096 and 8192 each have their own overlay.
        setBoard(activity, 2048, 2048);
        swipe(activity, -200, 0);
        assertEquals(View.VISIBLE, activity.llGame4096Win.getVisibility());
        setBoard(activity, 4096, 4096);
        swipe(activity, -200, 0);
        assertEquals(View.VISIBLE, activity.llGame8192Win.getVisibility());

        // A restart allows the 2048 overlay again.
        tap(R.id.reset);
        answer(BUTTON_POSITIVE);
        setBoard(activity, 1024, 1024);
        swipe(activity, -200, 0);
        assertEquals(View.VISIBLE, activity.llGameWin.getVisibility());
    }

    /** Merges two 64s (the largest merge, 128), then leaves a full board with no move. */
    private void reachGameOver() {
        setBoard(activity, 64, 64);
        swipe(activity, -200, 0);
        // This board is full and no two neighbours in a row or column are equal, so the left swipe
        // moves nothing and the game-over dialog opens; its two largest numbers are the 128 in
        // cell 5 and the 64 in cell 14.
        setBoard(activity, 2, 4, 2, 4, 4, 128, 4, 2, 2, 4, 2, 4, 4, 2, 64, 2);
        swipe(activity, -200, 0);
    }

    @Test
    public void gameOverRevivesThroughTwoRewardedVideos() {
        reachGameOver();
        // A swipe while the game-over dialog is open must not open a second dialog.
        swipe(activity, 200, 0);
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        // The ad classes on the test classpath play a rewarded video straight through. After the
        // first video the progress bar is hidden and only the 128 remains on the board, with the
        // score at 128 from the 64+64 merge.
        answer(BUTTON_POSITIVE);
        assertEquals(View.GONE, activity.llProgressBar.getVisibility());
        assertArrayEquals(new String[]{"128"}, Arrays.stream(board(activity)).filter(s -> !s.isEmpty()).toArray());
        assertEquals("128", text(activity, R.id.score));

        // Answering the next dialog leaves two tiles.
        answer(BUTTON_POSITIVE);
        assertEquals(2, tiles(activity));
        // The neutral answer brings back the two largest numbers, 128 and 64, into cells 12 and
        // 13, for three tiles in all.
        answer(BUTTON_NEUTRAL);
        assertEquals("128 64", board(activity)[12] + " " + board(activity)[13]);
        assertEquals(3, tiles(activity));
    }

    @Test
    public void afterTheSecondVideoGameOverRevivesFreelyForThirtyMinutes() {
        reachGameOver();
        // Two positive answers go through both videos, and the negative answer then closes the
        // last dialog.
        answer(BUTTON_POSITIVE);
        answer(BUTTON_POSITIVE);
        answer(BUTTON_NEGATIVE);

        reachGameOver();
        // Within the free period the game-over dialog offers a direct revive, with no video.
        assertEquals("游戏结束，可直接复活。", message());
        answer(BUTTON_POSITIVE);
        assertEquals(2, tiles(activity));
        // This time the two largest numbers return into cells 14 and 15, 64 then 128.
        answer(BUTTON_POSITIVE);
        assertEquals("64 128", board(activity)[14] + " " + board(activity)[15]);
        // The largest number in the top-left corner is not taken as the second largest too.
        setBoard(activity, 128, 4, 2, 4, 4, 2, 4, 2, 2, 4, 2, 4, 4, 2, 64, 2);
        swipe(activity, -200, 0);
        // With 128 in cell 0 and 64 in cell 14, the revive must still bring back both, 128 and 64,
        // into cells 12 and 13.
        answer(BUTTON_POSITIVE);
        answer(BUTTON_NEUTRAL);
        assertEquals("128 64", board(activity)[12] + " " + board(activity)[13]);

        // Advancing the main looper's clock by thirty minutes runs whatever was posted for that
        // span; afterwards the game-over dialog asks for a video again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(30));
        reachGameOver();
        assertTrue(message().startsWith("游戏结束。\n观看视频后"));
        answer(BUTTON_NEGATIVE);
        // Declining the revive starts a new game: score 0 and two tiles.
        assertEquals("0", text(activity, R.id.score));
        assertEquals(2, tiles(activity));
    }

    @Test
    public void pausedGameComesBackInANewActivityInEitherMode() {
        tap(R.id.tv_btn_hard);
        answer(BUTTON_POSITIVE);
        // 1024+1024 gives 2048 in cell 0, with the 8 in cell 4, so the hard score becomes 2048.
        setBoard(activity, 1024, 1024, 0, 0, 8);
        swipe(activity, -200, 0);
        String[] hardBoard = board(activity);
        // Pausing is expected to save the board, mode and scores; launch() then builds a new
        // activity over the same stored data.
        controller.pause();
        launch();
        assertArrayEquals(hardBoard, board(activity));
        assertEquals(activity.getString(R.string.dotted_line), text(activity, R.id.score));
        assertEquals("2048", text(activity, R.id.hard_score));
        assertEquals(ContextCompat.getColor(activity, R.color.btn_selected), background(activity, R.id.tv_btn_hard));
        // maxNum comes back as 2048, so another 2048 in this restored game does not show the win
        // overlay again.
        assertEquals(2048, activity.maxNum);
        setBoard(activity, 1024, 1024);
        swipe(activity, -200, 0);
        assertEquals(View.GONE, activity.llGameWin.getVisibility());

        tap(R.id.tv_btn_easy);
        answer(BUTTON_POSITIVE);
        setBoard(activity, 2, 2);
        swipe(activity, -200, 0);
        String[] easyBoard = board(activity);
        controller.pause();
        launch();
        assertArrayEquals(easyBoard, board(activity));
        assertEquals("4", text(activity, R.id.score));
        // After an easy game is restored, the hard score shows the placeholder.
        assertEquals(activity.getString(R.string.dotted_line), text(activity, R.id.hard_score));
        assertEquals(ContextCompat.getColor(activity, R.color.btn_selected), background(activity, R.id.tv_btn_easy));

        // A saved grid of three values rather than 16 must give a new game of two tiles on launch.
        MyUtil.writeSharedFile(activity, "MyDate", "allGridData", "2,0,4");
        launch();
        assertEquals(2, tiles(activity));
    }

    private static Object field(Object owner, String name) throws Exception {
        // getDeclaredField looks only at the object's own class, not its superclasses, and throws
        // NoSuchFieldException when the name is absent.
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    @Test
    public void reminderCountsAndPastTheThresholdAsksToRestThenCloses() throws Exception {
        Object service = field(activity, "eyeTrackingService");
        // The reminder's timer runs on its own thread, so this polls up to 100 times 50 ms, about
        // five seconds, for its first tick.
        for (int i = 0; i < 100 && (int) field(service, "times") == 0; i++) {
            Thread.sleep(50);
        }
        assertTrue((int) field(service, "times") > 0);
        // One more minute's tick of the reminder's own timer task, at 240 minutes and then past it.
        Constructor<?> tick = Class.forName(MainActivity.class.getName() + "$EyeTrackingService$1")
                .getDeclaredConstructors()[0];
        // The constructor takes the service the task belongs to, so the task built here counts on
        // this service's times.
        tick.setAccessible(true);
        TimerTask task = (TimerTask) tick.newInstance(service);
        // At 240 the first run reaches the limit without passing it, and the second run goes past
        // it.
        service.getClass().getDeclaredField("times").setInt(service, 240);
        task.run();
        shadowOf(Looper.getMainLooper()).idle();
        // At the limit no dialog is shown yet.
        assertNull(ShadowDialog.getLatestDialog());
        task.run();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("已经玩很长时间了，休息下吧", message());
        answer(BUTTON_POSITIVE);
        // Confirming the rest dialog finishes the activity.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void destroyingTheActivityStopsTheReminder() throws Exception {
        Timer timer = (Timer) field(field(activity, "eyeTrackingService"), "timer");
        // java.util.Timer rejects schedule with IllegalStateException once it has been cancelled,
        // so this shows destroying the activity cancelled the reminder's timer.
        controller.pause().stop().destroy();
        assertThrows(IllegalStateException.class, () -> timer.schedule(new TimerTask() {
            @Override
            public void run() {
            }
        }, 1000));
    }
}
