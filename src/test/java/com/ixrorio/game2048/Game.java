package com.ixrorio.game2048;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.robolectric.shadows.ShadowDialog;

/** Plays a launched MainActivity as the player would, and reads what it shows. */
public class Game {

    /** The 16 cell texts in row-major order, "" for an empty cell. */
    public static String[] board(MainActivity activity) {
        GridLayout grid = activity.findViewById(R.id.grid_main_game);
        String[] cells = new String[16];
        for (int i = 0; i < 16; i++) {
            cells[i] = ((TextView) grid.getChildAt(i)).getText().toString();
        }
        return cells;
    }

    public static int tiles(MainActivity activity) {
        int tiles = 0;
        for (String cell : board(activity)) {
            if (!cell.isEmpty()) {
                tiles++;
            }
        }
        return tiles;
    }

    /** Sets the cells in row-major order, 0 or a missing value for an empty cell. */
    public static void setBoard(MainActivity activity, int... values) {
        GridLayout grid = activity.findViewById(R.id.grid_main_game);
        for (int i = 0; i < 16; i++) {
            ((TextView) grid.getChildAt(i)).setText(i < values.length && values[i] > 0 ? "" + values[i] : "");
        }
    }

    /** A touch DOWN then UP on ll_main, dx and dy apart. */
    public static void swipe(MainActivity activity, float dx, float dy) {
        View main = activity.findViewById(R.id.ll_main);
        main.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0));
        main.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 100 + dx, 100 + dy, 0));
    }

    public static String text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    public static int background(MainActivity activity, int id) {
        return ((GradientDrawable) activity.findViewById(id).getBackground()).getColor().getDefaultColor();
    }

    public static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    public static String message() {
        return ((TextView) dialog().findViewById(android.R.id.message)).getText().toString();
    }

    /** Presses a button of the newest dialog and runs the click that it posts. */
    public static void answer(int which) {
        dialog().getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
