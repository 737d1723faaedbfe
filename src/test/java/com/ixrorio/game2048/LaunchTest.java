/*
 * Seeds the four best records in the "MyDate" preferences file, launches MainActivity under
 * Robolectric, and checks that each record reaches its own label. It also checks that the 16-cell
 * grid opens with exactly two tiles, each a 2 or a 4. It then draws the window's decor view into a
 * bitmap and saves it as a PNG of the launched screen.
 */
package com.ixrorio.game2048;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.GridLayout;

import com.ixrorio.game2048.myUtil.MyUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchTest {

    @Test
    public void launchShowsStoredBestsAndABoardWithTwoTiles() throws Exception {
        String[] keys = {"bestScore", "bestHardScore", "bestMergerNum", "bestHardMergerNum"};
        for (int i = 0; i < keys.length; i++) {
            // Each key gets its own value, 100 to 103, so a label wired to the wrong key fails;
            // bestHardScore, for example, gets "101". Writing before setup puts the values in
            // place when the activity starts.
            MyUtil.writeSharedFile(RuntimeEnvironment.getApplication(), "MyDate", keys[i], "" + (100 + i));
        }
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        int[] labels = {R.id.bestScore, R.id.hard_bestScore, R.id.best_merger_num, R.id.hard_bestMergerNum};
        for (int i = 0; i < labels.length; i++) {
            assertEquals("" + (100 + i), Game.text(activity, labels[i]));
        }
        assertEquals(16, ((GridLayout) activity.findViewById(R.id.grid_main_game)).getChildCount());
        assertEquals(2, Game.tiles(activity));
        for (String cell : Game.board(activity)) {
            assertTrue(cell.isEmpty() || cell.equals("2") || cell.equals("4"));
        }
        View decor = activity.getWindow().getDecorView();
        // The class's NATIVE graphics mode is what lets this draw produce real pixels.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and FileOutputStream throws if the target
        // folder does not exist.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
