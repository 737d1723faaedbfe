/*
 * Runs a 4x4 sliding-tile game of 2048 in a single Android screen whose board state lives entirely
 * in the text of a grid of TextViews. Each swipe gesture goes through one of four swipe methods,
 * which slide and merge tiles, update the score and best records, spawn one random tile and then
 * check for game over. The current mode is encoded by show2probability, which every score and save
 * method compares against the easy and hard constants to pick a text view or storage key. A
 * game-over dialog offers a revive path: either a rewarded video or, inside a 30-minute window, a
 * free revive that keeps the largest tiles. Board, score and flags are written to shared storage
 * in onPause and read back in onResume, and a timer class nags the player after about four hours.
 */
package com.ixrorio.game2048;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.media.AudioAttributes;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.EdgeToEdge;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.ixrorio.game2048.advertisement.TTAdManagerHolder;
import com.ixrorio.game2048.myUtil.MyUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class MainActivity extends AppCompatActivity {
    /**
     * Holds the most recently constructed instance so that code outside the activity can reach
     * methods such as recoverMaxNum through getMainActivity.
     */
    private static MainActivity mainActivity;
    private GridLayout gridLayout;
    public LinearLayout llProgressBar, llGameWin, llGame4096Win, llGame8192Win;
    TextView tvScore, tvHardScore, tvBestScore, tvHardBestScore, tvEasy, tvHard, tvBestMergerNum, tvHardBestMergerNum;
    /**
     * outMargin is the left and right padding of the whole layout and is also subtracted twice
     * when cardWidth is derived in onCreate.
     */
    int outMargin = 20, btnNormalColor, btnSelectedColor;
    private int cardWidth;
    private int gridCellNum = 4;
    /**
     * gridMargin is the gap in front of every cell on its left and top; cornerSize is the corner
     * radius used for the board and each cell.
     */
    private int gridMargin = 20, cornerSize = 20;
    private int tvTextSize = 32;
    /**
     * Indexed as [row][column], because initGrid adds cells row by row into a GridLayout with
     * gridCellNum columns. An empty string in a cell means the cell is empty.
     */
    private TextView[][] cardsMap = new TextView[gridCellNum][gridCellNum];
    List<Point> emptyPoints = new ArrayList<>();
    /**
     * Filled only by saveGridData; setGridData treats a non-empty list as proof that the board is
     * already live in this instance and skips reloading.
     */
    private List<List<String>> allData = new ArrayList<>();
    /**
     * maxNum is the largest value produced by a merge in this game, and secondMaxNum is derived in
     * checkIsEnd; both are used to rebuild the board when the player revives.
     */
    int maxNum = 0, secondMaxNum = 0;
    /**
     * Each value is the chance that a spawned tile is 2 rather than 4, and doubles as the mode
     * flag: every mode check compares show2probability with one of these two fields, which works
     * because it is only ever assigned from them.
     */
    double easyModelNum = 0.9, hardModelNum = 0.2;
    double show2probability = easyModelNum;
    String bestScoreStr, bestHardScoreStr, bestMergerNumStr, bestHardMergerNumStr, fileName = "MyDate";
    /**
     * When true, game over asks for a rewarded video; recoverMaxNum clears it for 30 minutes after
     * the second video, during which revives are free.
     */
    private boolean isWatchAds = true;
    /**
     * Each flag is true until its win panel has been shown once in the current game, so a panel is
     * never shown twice per game.
     */
    private boolean is2048Win = true, is4096Win = true, is8192Win = true;
    AudioAttributes attributes = null;
    SoundPool soundPool = null;
    /**
     * True until the grid text has been shrunk for a tile of at least 16384 or 131072; resetScore
     * sets them back to true.
     */
    private boolean is16384TextSize = true, is131072TextSize = true;
    /**
     * Sound IDs in load order: index 0 is the move sound, 1 the merge sound and 2 the win sound,
     * matching the type argument of playSound.
     */
    List<Integer> soundIds = new ArrayList<>();
    private EyeTrackingService eyeTrackingService;
    /**
     * Created on the main thread along with the activity, so posting to it lets the timer thread
     * run UI work on the main thread.
     */
    private Handler mainHandler = new Handler();
    Runnable delayResetAds = null;
    /**
     * Set to 1 for the first rewarded video and to 2 after the player accepts the second;
     * recoverMaxNum branches on it.
     */
    public int watchAdsTimes = 1;

    /**
     * Records this instance in the static field as soon as the system constructs the activity,
     * before onCreate runs.
     */
    public MainActivity() {
        mainActivity = this;
    }

    public static MainActivity getMainActivity() {
        return mainActivity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(R.style.Theme_Game2048);
        super.onCreate(savedInstanceState);
        EdgeToEdge.enable(this);
        setContentView(R.layout.activity_main);
        // Pads the root view by the system bar insets so that content drawn edge to edge is not
        // hidden under the status or navigation bars.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main), (v, insets) -> {
            Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
            return insets;
        });
        //广告的初始化
        TTAdManagerHolder.init(this, "YOUR_APP_ID");
        //游戏加载
        llProgressBar = findViewById(R.id.ll_progressBar);
        llProgressBar.setVisibility(View.GONE);
        // The empty listener still makes the overlay clickable, so while it is visible it swallows
        // taps that would otherwise reach the views behind it.
        llProgressBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        llGameWin = findViewById(R.id.ll_game_win);
        llGameWin.setVisibility(View.GONE);
        // The 2048, 4096 and 8192 win panels start hidden, are shown by addScore, and are
        // dismissed with a single tap.
        llGameWin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                llGameWin.setVisibility(View.GONE);
            }
        });
        llGame4096Win = findViewById(R.id.ll_game4096_win);
        llGame4096Win.setVisibility(View.GONE);
        llGame4096Win.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                llGame4096Win.setVisibility(View.GONE);
            }
        });
        llGame8192Win = findViewById(R.id.ll_game8192_win);
        llGame8192Win.setVisibility(View.GONE);
        llGame8192Win.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                llGame8192Win.setVisibility(View.GONE);
            }
        });

        // 获取屏幕的宽高
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        int screenWidth = displayMetrics.widthPixels;
        int screenHeight = displayMetrics.heightPixels;
        // 根据屏幕的大小适配不同的布局
        int minSize = Math.min(screenWidth, screenHeight);
        // Each grid slot is cardWidth wide, including one gridMargin gap. Example: a 1080 px short
        // side gives (1080 - 40 - 20) / 4 = 255, so each cell is 235 px with a 20 px margin on its
        // left and top.
        cardWidth = (minSize - outMargin * 2 - gridMargin) / gridCellNum;

        //根据屏幕宽度，重新设置布局左右边距
        LinearLayout outLLayout = findViewById(R.id.out_llayout);
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) outLLayout.getLayoutParams();
        layoutParams.leftMargin = outMargin;
        layoutParams.rightMargin = outMargin;
        outLLayout.setLayoutParams(layoutParams);

        //设置上方布局的高度
        LinearLayout firstLine = findViewById(R.id.first_line);
        LinearLayout secondLine = findViewById(R.id.second_line);
        // The two header rows take fixed shares of the screen height; on a 2400 px tall screen
        // they are 336 px and 264 px.
        firstLine.getLayoutParams().height = (int) (screenHeight * 0.14);
        secondLine.getLayoutParams().height = (int) (screenHeight * 0.11);
        tvScore = findViewById(R.id.score);
        tvHardScore = findViewById(R.id.hard_score);
        tvBestScore = findViewById(R.id.bestScore);
        tvHardBestScore = findViewById(R.id.hard_bestScore);
        tvBestMergerNum = findViewById(R.id.best_merger_num);
        tvHardBestMergerNum = findViewById(R.id.hard_bestMergerNum);
        // An empty stored string means no record has been saved yet, in which case the text the
        // layout gives each view is left in place.
        getBestScore();
        if (!bestScoreStr.equals("")) {
            tvBestScore.setText(bestScoreStr);
        }
        if (!bestHardScoreStr.equals("")) {
            tvHardBestScore.setText(bestHardScoreStr);
        }
        if (!bestMergerNumStr.equals("")) {
            tvBestMergerNum.setText(bestMergerNumStr);
        }
        if (!bestHardMergerNumStr.equals("")) {
            tvHardBestMergerNum.setText(bestHardMergerNumStr);
        }
        //难度按钮
        tvEasy = findViewById(R.id.tv_btn_easy);
        tvHard = findViewById(R.id.tv_btn_hard);

        // 获取自定义颜色值
        btnNormalColor = ContextCompat.getColor(this, R.color.btn_normal);
        btnSelectedColor = ContextCompat.getColor(this, R.color.btn_selected);
        //设置难度按钮圆角
        setWidgetCorner(tvEasy, btnSelectedColor);
        setWidgetCorner(tvHard, btnNormalColor);
        //设置点击事件
        tvEasy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the mode that is already active only shows a toast; switching modes
                // needs confirmation because it resets the board and score.
                if (show2probability == easyModelNum) {
                    Toast.makeText(MainActivity.this, "当前为普通模式", Toast.LENGTH_SHORT).show();
                } else {
                    new AlertDialog.Builder(MainActivity.this)
                            .setTitle("提醒")
                            .setMessage("切换模式会重置游戏，是否继续？")
                            .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    // 处理取消按钮点击逻辑
                                }
                            })
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    // Setting the probability first matters: resetGame and
                                    // resetScore read it to decide which score view gets 0 and
                                    // which shows the dotted line.
                                    show2probability = easyModelNum;
                                    setWidgetCorner(tvEasy, btnSelectedColor);
                                    setWidgetCorner(tvHard, btnNormalColor);
                                    resetGame();
                                    Toast.makeText(MainActivity.this, "已设置为普通模式", Toast.LENGTH_SHORT).show();
                                }
                            })
                            .create()
                            .show();
                }
            }
        });
        tvHard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (show2probability == hardModelNum) {
                    Toast.makeText(MainActivity.this, "当前为困难模式", Toast.LENGTH_SHORT).show();
                } else {
                    new AlertDialog.Builder(MainActivity.this)
                            .setTitle("提醒")
                            .setMessage("切换模式会重置游戏，是否继续？")
                            .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    // 处理取消按钮点击逻辑
                                }
                            })
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    show2probability = hardModelNum;
                                    setWidgetCorner(tvHard, btnSelectedColor);
                                    setWidgetCorner(tvEasy, btnNormalColor);
                                    resetGame();
                                    Toast.makeText(MainActivity.this, "已设置为困难模式", Toast.LENGTH_SHORT).show();
                                }
                            })
                            .create()
                            .show();
                }
            }
        });
        //音效图标
        ImageView ivSound = findViewById(R.id.sound_icon);
        ivSound.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A null pool means sound is off, so a tap either builds the pool and loads the
                // sounds or releases it; sound starts off.
                if (soundPool == null) {
                    initPlaySound();
                    ivSound.setImageResource(R.drawable.sound_on);
                } else {
                    resetSound();
                    ivSound.setImageResource(R.drawable.sound_off);
                }
            }
        });
        //重新开始
        TextView ivReset = findViewById(R.id.reset);
        ivReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Restarting keeps the current mode and only clears the score, the per-game flags
                // and the board.
                new AlertDialog.Builder(MainActivity.this)
                        .setTitle("提醒")
                        .setMessage("确定重新开始？")
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // 处理取消按钮点击逻辑
                            }
                        })
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                resetGame();
                            }
                        })
                        .create()
                        .show();
            }
        });
        LinearLayout mainLayout = findViewById(R.id.ll_main);
        gridLayout = findViewById(R.id.grid_main_game);

        // 设置手势检测监听器，监听整个布局的滑动
        mainLayout.setOnTouchListener(new View.OnTouchListener() {
            // Per-gesture state: the down position is kept so the up position can be compared with
            // it.
            private float startX;
            private float startY;
            private float offsetX;
            private float offsetY;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        startX = event.getX();
                        startY = event.getY();
                        break;
                    case MotionEvent.ACTION_UP:
                        offsetX = event.getX() - startX;
                        offsetY = event.getY() - startY;
                        // The axis with the larger movement wins; when both offsets are equal the
                        // vertical branch is taken. Movements of 5 px or less on the chosen axis
                        // are ignored, so a plain tap does nothing.
                        if (Math.abs(offsetX) > Math.abs(offsetY)) {
                            if (offsetX > 5) {
                                //右滑
                                swipeRight();
                            } else if (offsetX < -5) {
                                //左滑
                                swipeLeft();
                            }
                        } else {
                            if (offsetY > 5) {
                                //下滑
                                swipeDown();
                            } else if (offsetY < -5) {
                                //上滑
                                swipeTop();
                            }
                        }
                        break;
                }
                // Returning true consumes ACTION_DOWN, which is what makes the view receive the
                // matching ACTION_UP.
                return true;
            }
        });
        // 初始化游戏网格
        initGrid();
        // The reminder timer starts with the activity and is stopped in onDestroy or once it has
        // fired its dialog.
        eyeTrackingService = new EyeTrackingService(this);
        eyeTrackingService.startTracking();
    }

    /**
     * Builds a pool of up to 10 concurrent streams with game usage attributes and loads the three
     * sound resources.
     */
    private void initPlaySound() {
        attributes = new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_GAME)
                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                .build();
        soundPool = new SoundPool.Builder()
                .setMaxStreams(10)
                .setAudioAttributes(attributes)
                .build();
        // 加载音效文件并保存标识符
        soundIds.add(soundPool.load(this, R.raw.move, 1));
        soundIds.add(soundPool.load(this, R.raw.merge, 2));
        soundIds.add(soundPool.load(this, R.raw.win, 3));
    }

    /**
     * Does nothing while sound is off or when no sound is loaded for the given index; both volumes
     * are 1.0, with no loop and normal rate.
     */
    private void playSound(int type) {
        if (soundPool != null && soundIds.size() > type) {
            // 播放加载完成的音效文件
            soundPool.play(soundIds.get(type), 1.0f, 1.0f, 0, 0, 1.0f);
        }
    }

    /**
     * Releases the pool and nulls it, which is how the rest of the code knows sound is off; it
     * must only be called while the pool exists.
     */
    private void resetSound() {
        soundPool.release();
        attributes = null;
        soundPool = null;
    }

    /**
     * Gives a button a rounded background from a hex colour string; the overload below takes a
     * resolved colour int instead.
     */
    private void setWidgetCorner(TextView widget, String colorHex) {
        // 创建一个 Drawable 对象，设置控件的背景样式
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(8);
        drawable.setColor(Color.parseColor(colorHex)); // 设置背景颜色
        // 设置控件的背景为 Drawable 对象
        widget.setBackground(drawable);
    }

    private void setWidgetCorner(TextView widget, int color) {
        // 创建一个 Drawable 对象，设置控件的背景样式
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(8);
        drawable.setColor(color); // 设置背景颜色
        // 设置控件的背景为 Drawable 对象
        widget.setBackground(drawable);
    }

    /**
     * Must run after cardWidth is set in onCreate, since each cell and the board height are sized
     * from it.
     */
    private void initGrid() {
        gridLayout.setRowCount(gridCellNum);
        gridLayout.setColumnCount(gridCellNum);
        //设置背景的高度
        ViewGroup.LayoutParams layoutParams = gridLayout.getLayoutParams();
        // Four slots of cardWidth already include each cell's left and top gap, so one extra
        // gridMargin adds the gap after the last row. With cardWidth 255 the board is 255 * 4 + 20
        // = 1040 px tall.
        layoutParams.height = cardWidth * gridCellNum + gridMargin;
        gridLayout.setLayoutParams(layoutParams);

        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(cornerSize);
        drawable.setColor(Color.parseColor("#baaca1")); // 设置背景颜色
        gridLayout.setBackground(drawable);

        for (int i = 0; i < gridCellNum; i++) {
            for (int j = 0; j < gridCellNum; j++) {
                // Each cell starts empty with the empty-cell colour and the default text size of
                // 32.
                TextView textView = new TextView(getApplication());
                resetCellColor(textView);
                textView.setGravity(Gravity.CENTER);
                textView.setTextSize(tvTextSize);
                textView.setWidth(cardWidth - gridMargin);
                textView.setHeight(cardWidth - gridMargin);
                GridLayout.LayoutParams params = new GridLayout.LayoutParams();
                // Only left and top margins are set, so neighbouring cells are separated by
                // exactly one gridMargin.
                params.setMargins(gridMargin, gridMargin, 0, 0);
                gridLayout.addView(textView, params);
                // The cells are added in row-major order and the GridLayout has gridCellNum
                // columns, so cardsMap[i][j] is the cell shown at row i, column j.
                cardsMap[i][j] = textView;
            }
        }
    }

    /**
     * Collects every empty cell, picks one uniformly at random and fills it with 2 or 4 according
     * to the mode. On a full board it does nothing, and it plays the move sound only when a tile
     * is placed.
     */
    private void addOneRandomNum() {
        emptyPoints.clear();
        for (int i = 0; i < gridCellNum; i++) {
            for (int j = 0; j < gridCellNum; j++) {
                if (cardsMap[i][j].getText().toString().equals("")) {
                    emptyPoints.add(new Point(i, j));
                }
            }
        }
        int size = emptyPoints.size();
        // Math.random() is in [0, 1), so the index always lies between 0 and size - 1.
        if (size > 0) {
            // 生成一个随机下标
            int randomIndex = (int) (Math.random() * size);
            // 获取随机位置
            Point location = emptyPoints.remove(randomIndex);
            TextView textView = cardsMap[location.x][location.y];
            // In easy mode a 2 appears with chance 0.9, in hard mode only 0.2, so hard mode spawns
            // mostly 4s.
            setCellContent(textView, Math.random() < show2probability ? "2" : "4");
            randomAnimation(textView);
            playSound(0);
        }
    }

    /**
     * Places a given value in a random empty cell without a sound; the revive paths use it to put
     * back the largest tiles.
     */
    private void addOneRandomNum(int num) {
        emptyPoints.clear();
        for (int i = 0; i < gridCellNum; i++) {
            for (int j = 0; j < gridCellNum; j++) {
                if (cardsMap[i][j].getText().toString().equals("")) {
                    emptyPoints.add(new Point(i, j));
                }
            }
        }
        int size = emptyPoints.size();
        if (size > 0) {
            // 生成一个随机下标
            int randomIndex = (int) (Math.random() * size);
            // 获取随机位置
            Point location = emptyPoints.remove(randomIndex);
            TextView textView = cardsMap[location.x][location.y];
            setCellContent(textView, "" + num);
            randomAnimation(textView);
        }
    }

    /**
     * For each row, j walks the target cells from left to right and k finds the first non-empty
     * cell to the right of j. That tile either slides into an empty j, after which j is checked
     * again, or merges into an equal j, after which j moves on, so a merged tile cannot merge
     * twice in one swipe. Example: [_,2,_,2] first moves the 2 to column 0, rechecks column 0,
     * then merges the other 2 to give [4,_,_,_].
     */
    private void swipeLeft() {
        boolean isSwipe = false;
        for (int i = 0; i < gridCellNum; i++) {
            for (int j = 0; j < gridCellNum; j++) {
                for (int k = j + 1; k < gridCellNum; k++) {
                    TextView rightCell = cardsMap[i][k];
                    String rightCellText = rightCell.getText().toString();
                    if (rightCellText.equals("")) {
                        continue;
                    }
                    TextView thisCell = cardsMap[i][j];
                    String thisCellText = thisCell.getText().toString();
                    // The k loop has already skipped empty cells, so here rightCell holds a number
                    // and this cell is the only thing that can block it.
                    if (thisCellText.equals("")) {
                        //左边为空，右边有数字，直接覆盖到左边
                        setCellContent(thisCell, rightCellText);
                        resetCellColor(rightCell);
                        //重点，j-1后再次判断当前格位，免得两个偶数如[2,2,4,_]无法完成[4,4]的合并
                        j--;
                        isSwipe = true;
                    } else if (thisCellText.equals(rightCellText)) {
                        // 合并
                        int num = Integer.parseInt(thisCellText) * 2;
                        // Example: [2,2,2,2] merges columns 0 and 1 into 4, then column 1 pulls in
                        // the third 2 and merges the fourth, giving [4,4,_,_].
                        setCellContent(thisCell, String.valueOf(num));
                        mergeAnimation(thisCell);
                        resetCellColor(rightCell);
                        addScore(num);
                        updateBestScore();
                        isSwipe = true;
                        playSound(1);
                    }
                    //遇到有数字的格位后退出k循环
                    break;
                }
            }
        }
        // A new tile is spawned only when something moved or merged; a swipe that changes nothing
        // leaves the board as it was.
        if (isSwipe) {
            addOneRandomNum();
        }
        // Game over is checked after every swipe, including one that changed nothing.
        checkIsEnd();
    }

    /**
     * Mirror of swipeLeft: targets are walked from the right edge, and k searches leftward for the
     * nearest tile to slide or merge into column j.
     */
    private void swipeRight() {
        boolean isSwipe = false;
        for (int i = 0; i < gridCellNum; i++) {
            //从右侧开始
            for (int j = gridCellNum - 1; j >= 0; j--) {
                // 从j的左侧开始，找到左侧有数字的格位
                for (int k = j - 1; k >= 0; k--) {
                    // After a slide, j is increased so the following j-- in the loop header
                    // re-examines the same target cell.
                    TextView leftCell = cardsMap[i][k];
                    String leftCellText = leftCell.getText().toString();
                    if (leftCellText.equals("")) {
                        continue;
                    }
                    TextView thisCell = cardsMap[i][j];
                    String thisCellText = thisCell.getText().toString();
                    if (thisCellText.equals("")) {
                        //右边为空，左边有数字，直接覆盖到右边
                        setCellContent(thisCell, leftCellText);
                        resetCellColor(leftCell);
                        //重点，j+1后再次判断当前格位，免得两个偶数如[_,4,2,2]无法完成[_,_,4,4]的合并
                        j++;
                        isSwipe = true;
                    } else if (thisCellText.equals(leftCellText)) {
                        // 合并
                        int num = Integer.parseInt(thisCellText) * 2;
                        setCellContent(thisCell, String.valueOf(num));
                        mergeAnimation(thisCell);
                        resetCellColor(leftCell);
                        addScore(num);
                        updateBestScore();
                        isSwipe = true;
                        playSound(1);
                    }
                    //遇到有数字的格位后退出k循环
                    break;
                }
            }
        }
        if (isSwipe) {
            addOneRandomNum();
        }
        checkIsEnd();
    }

    /**
     * Same packing as swipeLeft applied to columns: i selects the column and j walks target rows
     * from the top, so cells are read as cardsMap[row][column] with the indices swapped.
     */
    private void swipeTop() {
        boolean isSwipe = false;
        for (int i = 0; i < gridCellNum; i++) {
            for (int j = 0; j < gridCellNum; j++) {
                for (int k = j + 1; k < gridCellNum; k++) {
                    // k searches downward in the same column for the nearest tile below target row
                    // j.
                    TextView downCell = cardsMap[k][i];
                    String downCellText = downCell.getText().toString();
                    if (downCellText.equals("")) {
                        continue;
                    }
                    TextView thisCell = cardsMap[j][i];
                    String thisCellText = thisCell.getText().toString();
                    if (thisCellText.equals("")) {
                        //上边为空，下边有数字，直接覆盖到上边
                        setCellContent(thisCell, downCellText);
                        resetCellColor(downCell);
                        //重点，j-1后再次判断当前格位，免得两个偶数无法完成连续的合并
                        j--;
                        isSwipe = true;
                    } else if (thisCellText.equals(downCellText)) {
                        // 合并
                        int num = Integer.parseInt(thisCellText) * 2;
                        setCellContent(thisCell, String.valueOf(num));
                        mergeAnimation(thisCell);
                        resetCellColor(downCell);
                        addScore(num);
                        updateBestScore();
                        isSwipe = true;
                        playSound(1);
                    }
                    //遇到有数字的格位后退出k循环
                    break;
                }
            }
        }
        if (isSwipe) {
            addOneRandomNum();
        }
        checkIsEnd();
    }

    /**
     * Column version of swipeRight that packs toward the bottom row.
     */
    private void swipeDown() {
        // As in the other swipes, isSwipe records whether any tile moved or merged, so a new tile
        // is only spawned after a real change.
        boolean isSwipe = false;
        for (int i = 0; i < gridCellNum; i++) {
            //从下侧开始
            for (int j = gridCellNum - 1; j >= 0; j--) {
                // 从j的上侧开始，找到上侧有数字的格位
                for (int k = j - 1; k >= 0; k--) {
                    TextView upCell = cardsMap[k][i];
                    String upCellText = upCell.getText().toString();
                    if (upCellText.equals("")) {
                        continue;
                    }
                    // The target cell is row j of column i; the nearest non-empty cell above it
                    // slides down or merges into it.
                    TextView thisCell = cardsMap[j][i];
                    String thisCellText = thisCell.getText().toString();
                    if (thisCellText.equals("")) {
                        //下边为空，上边有数字，直接覆盖到下边
                        setCellContent(thisCell, upCellText);
                        resetCellColor(upCell);
                        //重点，j+1后再次判断当前格位，免得两个偶数无法完成连续的合并
                        j++;
                        isSwipe = true;
                    } else if (thisCellText.equals(upCellText)) {
                        // 合并
                        int num = Integer.parseInt(thisCellText) * 2;
                        setCellContent(thisCell, String.valueOf(num));
                        mergeAnimation(thisCell);
                        resetCellColor(upCell);
                        addScore(num);
                        updateBestScore();
                        isSwipe = true;
                        playSound(1);
                    }
                    //遇到有数字的格位后退出k循环
                    break;
                }
            }
        }
        if (isSwipe) {
            addOneRandomNum();
        }
        checkIsEnd();
    }

    /**
     * An empty string returns at once without clearing the cell, so callers must use
     * resetCellColor to empty a cell. Any other value must be a decimal integer, since it is
     * parsed here.
     */
    private void setCellContent(TextView cell, String cellContent) {
        if (cellContent.equals("")) {
            return;
        }
        cell.setText(cellContent);
        cell.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
        int value = Integer.valueOf(cellContent);
        // The first tile of at least 131072 shrinks every cell's text to 20, and the first tile of
        // at least 16384 shrinks it to 26. Each shrink happens once per game, because the flags
        // stay false until resetScore.
        if (is131072TextSize && value >= 131072) {
            is131072TextSize = false;
            setCellTextSize(20);
        } else if (is16384TextSize && value >= 16384) {
            is16384TextSize = false;
            setCellTextSize(26);
        }

        // Tiles of 2 and 4 use dark text on their pale backgrounds; tiles of 8 and above use light
        // text.
        if (value >= 8) {
            cell.setTextColor(Color.parseColor("#f9f6f1"));
        } else {
            cell.setTextColor(Color.parseColor("#776e65"));
        }
        if (value == 2) {
            setCellCorner(cell, "#eee4da");
        } else if (value == 4) {
            setCellCorner(cell, "#ece0c8");
        } else if (value == 8) {
            setCellCorner(cell, "#f2b179");
        } else if (value == 16) {
            setCellCorner(cell, "#f59563");
        } else if (value == 32) {
            setCellCorner(cell, "#f57c5f");
        } else if (value == 64) {
            setCellCorner(cell, "#f65d3b");
        } else if (value == 128) {
            setCellCorner(cell, "#edce71");
        } else if (value == 256) {
            setCellCorner(cell, "#edcc61");
        } else if (value == 512) {
            setCellCorner(cell, "#ecc850");
        } else if (value == 1024) {
            setCellCorner(cell, "#edc53f");
        } else if (value == 2048) {
            setCellCorner(cell, "#eec22e");
        } else if (value == 4096) {
            setCellCorner(cell, "#f2a766");
        } else if (value == 8192) {
            setCellCorner(cell, "#f3854b");
        } else if (value == 16384) {
            setCellCorner(cell, "#e86c4e");
        } else if (value == 32768) {
            setCellCorner(cell, "#e5502f");
        } else {
            // Any value without its own colour, such as 65536 or anything above it, falls through
            // to this one colour.
            setCellCorner(cell, "#ecb706");
        }
    }

    /**
     * Clears the text and restores the empty-cell background, which is what makes a cell count as
     * empty everywhere else.
     */
    private void resetCellColor(TextView cell) {
        cell.setText("");
        setCellCorner(cell, "#d6cdc4");
    }

    /**
     * Each call builds a new GradientDrawable, so cells never share a background object when their
     * colours change.
     */
    private void setCellCorner(TextView cell, String colorHex) {
        // 创建一个 Drawable 对象，设置控件的背景样式
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(cornerSize);
        drawable.setColor(Color.parseColor(colorHex)); // 设置背景颜色
        // 设置控件的背景为 Drawable 对象
        cell.setBackground(drawable);
    }

    /**
     * Applies one size to all 16 cells; called when the large-tile thresholds are crossed and,
     * with the default size, on reset.
     */
    private void setCellTextSize(int size) {
        for (int i = 0; i < gridCellNum; i++) {
            for (int j = 0; j < gridCellNum; j++) {
                cardsMap[i][j].setTextSize(size);
            }
        }
    }

    /**
     * Reads the four records for both modes; the constructor-time fields are replaced by whatever
     * strings MyUtil returns for these keys.
     */
    private void getBestScore() {
        bestScoreStr = MyUtil.getSharedString(MainActivity.this, fileName, "bestScore");
        bestHardScoreStr = MyUtil.getSharedString(MainActivity.this, fileName, "bestHardScore");
        bestMergerNumStr = MyUtil.getSharedString(MainActivity.this, fileName, "bestMergerNum");
        bestHardMergerNumStr = MyUtil.getSharedString(MainActivity.this, fileName, "bestHardMergerNum");
    }

    /**
     * Writes under the easy or hard key depending on the current mode, so the two modes keep
     * separate records.
     */
    private void saveBestScore(String bestInfo) {
        if (show2probability == easyModelNum) {
            MyUtil.writeSharedFile(this, fileName, "bestScore", bestInfo);
        } else if (show2probability == hardModelNum) {
            MyUtil.writeSharedFile(this, fileName, "bestHardScore", bestInfo);
        }
    }

    private void saveBestMergerNum(String bestInfo) {
        if (show2probability == easyModelNum) {
            MyUtil.writeSharedFile(this, fileName, "bestMergerNum", bestInfo);
        } else if (show2probability == hardModelNum) {
            MyUtil.writeSharedFile(this, fileName, "bestHardMergerNum", bestInfo);
        }
    }

    /**
     * Reads the active mode's score from its TextView and stores it as the best when no record
     * exists yet or the score is higher.
     */
    private void updateBestScore() {
        if (show2probability == easyModelNum) {
            int score = Integer.parseInt(tvScore.getText().toString());
            // An empty record always loses, so the first merge of a fresh install sets the record.
            if (bestScoreStr.equals("") || score > Integer.valueOf(bestScoreStr)) {
                bestScoreStr = score + "";
                saveBestScore(bestScoreStr);
                tvBestScore.setText(bestScoreStr);
            }
        } else if (show2probability == hardModelNum) {
            int score = Integer.parseInt(tvHardScore.getText().toString());
            if (bestHardScoreStr.equals("") || score > Integer.valueOf(bestHardScoreStr)) {
                bestHardScoreStr = score + "";
                saveBestScore(bestHardScoreStr);
                tvHardBestScore.setText(bestHardScoreStr);
            }
        }
    }

    /**
     * Compares maxNum with the record currently shown in the view and replaces it in the field,
     * storage and view when maxNum is larger or no record exists.
     */
    private void updateBestMergerNum() {
        if (show2probability == easyModelNum) {
            int tempNum = Integer.parseInt(tvBestMergerNum.getText().toString());
            if (bestMergerNumStr.equals("") || maxNum > tempNum) {
                bestMergerNumStr = maxNum + "";
                saveBestMergerNum(maxNum + "");
                tvBestMergerNum.setText(maxNum + "");
            }
        } else if (show2probability == hardModelNum) {
            int tempNum = Integer.parseInt(tvHardBestMergerNum.getText().toString());
            if (bestHardMergerNumStr.equals("") || maxNum > tempNum) {
                bestHardMergerNumStr = maxNum + "";
                saveBestMergerNum(maxNum + "");
                tvHardBestMergerNum.setText(maxNum + "");
            }
        }
    }

    /**
     * num is the value just created by a merge; merging two 8s adds 16 to the active mode's score.
     */
    private void addScore(int num) {
        if (show2probability == easyModelNum) {
            int score = Integer.valueOf(tvScore.getText().toString());
            tvScore.setText(score + num + "");
        } else if (show2probability == hardModelNum) {
            int score = Integer.valueOf(tvHardScore.getText().toString());
            tvHardScore.setText(score + num + "");
        }
        // maxNum only rises, and the merge record is updated only when it does.
        if (num > maxNum) {
            maxNum = num;
            updateBestMergerNum();
        }
        // Each win panel needs maxNum to equal its value exactly; merging two 1024s sets maxNum to
        // 2048 and shows the first panel with the win sound.
        if (is2048Win && maxNum == 2048) {
            is2048Win = false;
            llGameWin.setVisibility(View.VISIBLE);
            playSound(2);
        }
        if (is4096Win && maxNum == 4096) {
            is4096Win = false;
            llGame4096Win.setVisibility(View.VISIBLE);
            playSound(2);
        }
        if (is8192Win && maxNum == 8192) {
            is8192Win = false;
            llGame8192Win.setVisibility(View.VISIBLE);
            playSound(2);
        }
    }

    /**
     * Clears every per-game value, including the win and text-size flags, but leaves the stored
     * best records and the mode alone.
     */
    private void resetScore() {
        maxNum = 0;
        secondMaxNum = 0;
        is2048Win = true;
        is4096Win = true;
        is8192Win = true;
        is16384TextSize = true;
        is131072TextSize = true;
        // Undoes any shrinking done for large tiles.
        setCellTextSize(tvTextSize);
        // Only the active mode shows a number; the other mode's score view shows the dotted-line
        // string from resources.
        if (show2probability == easyModelNum) {
            tvScore.setText("0");
            tvHardScore.setText(getResources().getString(R.string.dotted_line));
        } else if (show2probability == hardModelNum) {
            tvScore.setText(getResources().getString(R.string.dotted_line));
            tvHardScore.setText("0");
        }
    }

    /**
     * Empties all 16 cells; maxNum and the score are not touched, which the revive paths rely on.
     */
    private void resetGrid() {
        for (int i = 0; i < gridCellNum; i++) {
            for (int j = 0; j < gridCellNum; j++) {
                resetCellColor(cardsMap[i][j]);
            }
        }
    }

    /**
     * Order matters: resetScore runs before the two spawns, and the spawns need an empty board
     * from resetGrid.
     */
    private void resetGame() {
        resetScore();
        resetGrid();
        addOneRandomNum();
        addOneRandomNum();
    }

    /**
     * Kept so that checkIsEnd does not stack a second game-over dialog on top of one still
     * showing.
     */
    private AlertDialog alertEndGame;

    /**
     * The game goes on while any cell is empty or any two adjacent cells are equal. Comparing each
     * cell only with its right and lower neighbour covers every adjacent pair once.
     */
    private void checkIsEnd() {
        // Swipes can still arrive while the dialog is up, so this early return avoids building a
        // new dialog for each one.
        if (alertEndGame != null && alertEndGame.isShowing()) {
            Log.d("TAG", "alert is showing");
            return;
        }
        for (int i = 0; i < gridCellNum; i++) {
            for (int j = 0; j < gridCellNum; j++) {
                String tempStr = cardsMap[i][j].getText().toString();
                if (tempStr.equals("")) {
                    return;
                }
                if (j < gridCellNum - 1) {
                    String rightStr = cardsMap[i][j + 1].getText().toString();
                    if (tempStr.equals(rightStr)) {
                        return;
                    }
                }
                if (i < gridCellNum - 1) {
                    String downStr = cardsMap[i + 1][j].getText().toString();
                    if (tempStr.equals(downStr)) {
                        return;
                    }
                }
            }
        }
        // Starts from the top-left tile, then takes any larger tile whose value is not maxNum, or
        // any such tile while the start is maxNum itself. The revive paths rely on this value.
        String tempStr = cardsMap[0][0].getText().toString();
        if (!tempStr.equals("")) {
            secondMaxNum = Integer.valueOf(tempStr);
        }
        // Example: with maxNum 64 and the top-left tile also 64, the start equals maxNum, so the
        // next non-64 tile, say 8, is taken; a later 32 then replaces it and a later 16 does not,
        // leaving secondMaxNum at 32.
        for (int i = 0; i < gridCellNum; i++) {
            for (int j = 0; j < gridCellNum; j++) {
                tempStr = cardsMap[i][j].getText().toString();
                if (!tempStr.equals("")) {
                    int value = Integer.valueOf(tempStr);
                    if ((secondMaxNum < value || secondMaxNum == maxNum) && value != maxNum) {
                        secondMaxNum = value;
                    }
                }
            }
        }
        // A one-element array lets the anonymous listener flip the flag, so a repeated tap on the
        // positive button does nothing after the first.
        final boolean[] isClickable = {true};// 按钮点击标志，false点击无效
        AlertDialog.Builder alertBuilder;
        // Both dialogs are non-cancelable, so they can only be closed through their buttons.
        if (isWatchAds) {
            alertBuilder = new AlertDialog.Builder(this)
                    .setTitle("提醒")
                    .setMessage("游戏结束。\n观看视频后，除最大数字外，其余清空，并保留本次已得分数。\n是否观看？")
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        // Declining the video starts a new game, which also clears the score.
                        public void onClick(DialogInterface dialog, int which) {
                            resetGame();
                        }
                    })
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // The board stays as it is until recoverMaxNum is called; the dialog
                            // itself changes nothing here.
                            if (isClickable[0]) {
                                isClickable[0] = false;
                                watchAdvertising();
                            }
                        }
                    })
                    .setCancelable(false);
        } else {
            // This path is taken while isWatchAds is false, which only recoverMaxNum sets, for 30
            // minutes after a second video.
            alertBuilder = new AlertDialog.Builder(this)
                    .setTitle("提醒")
                    .setMessage("游戏结束，可直接复活。")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            if (isClickable[0]) {
                                isClickable[0] = false;
                                // The grid is emptied but the score and maxNum stay, and the
                                // largest tile is put back at a random cell; the second tile is
                                // only added if checkIsEnd found one.
                                resetGrid();
                                addOneRandomNum(maxNum);
                                if (secondMaxNum > 0) {
                                    addOneRandomNum(secondMaxNum);
                                    setAlertNumSort();
                                }
                            }
                        }
                    })
                    .setCancelable(false);
        }
        // show() both builds and displays the dialog and returns it, so alertEndGame can be
        // checked by the next call.
        alertEndGame = alertBuilder.show();
    }

    /**
     * Public so the reward flow can call it after a video. The first call empties the board and
     * puts back the largest merged tile, then offers a second video. The second call adds the
     * second-largest tile to the board already rebuilt by the first call and starts the
     * free-revive window.
     */
    public void recoverMaxNum() {
        // With maxNum 0, when no merge has happened this game, two random tiles are placed instead
        // and no second offer is made.
        if (watchAdsTimes == 1) {
            resetGrid();
            if (maxNum > 0) {
                addOneRandomNum(maxNum);
                setAlertSecondAds();
            } else {
                addOneRandomNum();
                addOneRandomNum();
            }
        } else if (watchAdsTimes == 2) {
            watchAdsTimes = 1;
            // secondMaxNum was computed by checkIsEnd before the first video, so both revive steps
            // use the same pair of values.
            if (secondMaxNum > 0) {
                addOneRandomNum(secondMaxNum);
                setAlertNumSort();
            }
            isWatchAds = false;
            // 三十分钟内免看视频
            new Handler().postDelayed(new Runnable() {
                // 1000 * 60 * 30 = 1,800,000 ms, so free revives are allowed for 30 minutes; the
                // timer is not tied to any one game.
                @Override
                public void run() {
                    isWatchAds = true;
                }
            }, 1000 * 60 * 30);
        }
    }

    /**
     * Does nothing once the free-revive window has started.
     */
    private void watchAdvertising() {
        if (isWatchAds) {
            TTAdManagerHolder.startRewardAd(MainActivity.this, "YOUR_REWARD_AD_ID");
        }
    }

    private void setAlertSecondAds() {
        // The second offer is only made when there is a second tile to restore.
        if (secondMaxNum > 0) {
            final boolean[] isClickable = {true};// 按钮点击标志，false点击无效
            AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this)
                    .setTitle("提醒")
                    .setMessage("奖励已发放。\n再看一个视频，可获得如下权益:\n1.保留第二大的数字，2.可选择两个最大数的位置，3.三十分钟内免看视频无限复活。\n是否观看？")
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    })
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            if (isClickable[0]) {
                                isClickable[0] = false;
                                // Set before the video starts, so the next recoverMaxNum call
                                // takes the second branch.
                                watchAdsTimes = 2;
                                watchAdvertising();
                            }
                        }
                    })
                    .setCancelable(false);
            AlertDialog alertSecondAds = alertBuilder.create();
            alertSecondAds.show();
        }
    }

    /**
     * Lets the player move the two revived tiles to a fixed corner of the bottom row; cancelling
     * leaves them at the random cells where they were placed.
     */
    private void setAlertNumSort() {
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this)
                .setTitle("注意！！！")
                .setMessage("请选择排列顺序：左下还是右下？")
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // 处理取消按钮点击逻辑
                    }
                })
                .setNeutralButton("左下", new DialogInterface.OnClickListener() {
                    // Left: the largest tile goes to the bottom-left cell and the second to its
                    // right, then one random tile is added.
                    public void onClick(DialogInterface dialog, int which) {
                        resetGrid();
                        TextView textView = cardsMap[gridCellNum - 1][0];
                        setCellContent(textView, maxNum + "");
                        randomAnimation(textView);
                        textView = cardsMap[gridCellNum - 1][1];
                        setCellContent(textView, secondMaxNum + "");
                        randomAnimation(textView);
                        addOneRandomNum();
                    }
                })
                .setPositiveButton("右下", new DialogInterface.OnClickListener() {
                    // Right: the largest tile goes to the bottom-right cell and the second to its
                    // left, then one random tile is added.
                    public void onClick(DialogInterface dialog, int which) {
                        resetGrid();
                        TextView textView = cardsMap[gridCellNum - 1][gridCellNum - 1];
                        setCellContent(textView, maxNum + "");
                        randomAnimation(textView);
                        textView = cardsMap[gridCellNum - 1][gridCellNum - 2];
                        setCellContent(textView, secondMaxNum + "");
                        randomAnimation(textView);
                        addOneRandomNum();
                    }
                })
                .setCancelable(false);
        alertBuilder.create().show();
    }

    /**
     * Grows the cell from nothing to full size around its centre over 200 ms to mark a spawned
     * tile.
     */
    private void randomAnimation(TextView textView) {
        ScaleAnimation scaleAnimation = new ScaleAnimation(
                0f, 1f,
                0.0f, 1f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setStartOffset(0); // 动画延时
        scaleAnimation.setDuration(200); // 动画时长
        // Fill-before applies the zero scale before the animation starts, so the new tile does not
        // show at full size for a frame.
        scaleAnimation.setFillBefore(true); // 保持动画状态
        textView.startAnimation(scaleAnimation);
    }

    /**
     * Pulses a merged cell from full size to 1.2x around its centre over 200 ms; without
     * fill-after the cell returns to normal size when the animation ends.
     */
    private void mergeAnimation(TextView textView) {
        ScaleAnimation scaleAnimation = new ScaleAnimation(
                1f, 1.2f, 1f, 1.2f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setStartOffset(0); // 动画延时
        scaleAnimation.setDuration(200); // 动画时长
        scaleAnimation.setFillBefore(true); // 保持动画状态
        textView.startAnimation(scaleAnimation);
    }

    /**
     * Stores the active mode and only its score, so the inactive mode's dotted line is never
     * saved; all values are written as strings.
     */
    private void saveData() {
        if (show2probability == easyModelNum) {
            MyUtil.writeSharedFile(MainActivity.this, fileName, "score", tvScore.getText().toString());
            MyUtil.writeSharedFile(MainActivity.this, fileName, "gameModel", "easy");
        } else if (show2probability == hardModelNum) {
            MyUtil.writeSharedFile(MainActivity.this, fileName, "score", tvHardScore.getText().toString());
            MyUtil.writeSharedFile(MainActivity.this, fileName, "gameModel", "hard");
        }
        // The flags are stored as "true" or "false", which setGridData compares against the
        // literal "false".
        MyUtil.writeSharedFile(MainActivity.this, fileName, "maxNum", maxNum + "");
        MyUtil.writeSharedFile(MainActivity.this, fileName, "is2048Win", is2048Win + "");
        MyUtil.writeSharedFile(MainActivity.this, fileName, "is4096Win", is4096Win + "");
        MyUtil.writeSharedFile(MainActivity.this, fileName, "is8192Win", is8192Win + "");
        MyUtil.writeSharedFile(MainActivity.this, fileName, "is16384TextSize", is16384TextSize + "");
        MyUtil.writeSharedFile(MainActivity.this, fileName, "is131072TextSize", is131072TextSize + "");
    }

    /**
     * Saves the board as 16 comma-separated values in row-major order with 0 for an empty cell,
     * for example "2,0,0,4,...", then saves the score and flags.
     */
    private void saveGridData() {
        // The board is also copied into allData, and because allData is now non-empty, the next
        // setGridData in this instance will skip reloading.
        allData.clear();
        String str = "";
        for (int i = 0; i < gridCellNum; i++) {
            List<String> cardList = new ArrayList<>();
            for (int j = 0; j < gridCellNum; j++) {
                String cellText = cardsMap[i][j].getText().toString();
                cardList.add(cellText);
                if (cellText.equals("")) {
                    cellText = "0";
                }
                str = str + cellText;
                // A comma follows every cell but the last, so splitting yields exactly 16 parts.
                if (i != gridCellNum - 1 || j != gridCellNum - 1) {
                    str = str + ",";
                }
            }
            allData.add(cardList);
        }
        // Called from onPause, so the board is saved each time the activity leaves the foreground.
        MyUtil.writeSharedFile(MainActivity.this, fileName, "allGridData", str);
        saveData();
    }

    /**
     * Restores a saved game once per activity instance and otherwise starts one; this is where the
     * first tiles of a fresh board come from, since initGrid leaves all cells empty.
     */
    private void setGridData() {
        // A non-empty allData means onPause already ran in this instance and the views still hold
        // the live board.
        if (allData.size() > 0) {
            return;
        }
        String allGridData = MyUtil.getSharedString(MainActivity.this, fileName, "allGridData");
        // With no saved board, a new game starts with two random tiles.
        if (allGridData.equals("")) {
            addOneRandomNum();
            addOneRandomNum();
            return;
        }
        String[] allDataArray = allGridData.split(",");
        // A saved string that does not split into exactly 16 parts is ignored and a new game
        // starts instead.
        if (allDataArray.length != gridCellNum * gridCellNum) {
            addOneRandomNum();
            addOneRandomNum();
            return;
        }
        List<List<String>> tempAllData = new ArrayList<>();
        for (int i = 0; i < gridCellNum; i++) {
            List<String> cardList = new ArrayList<>();
            // Row i uses parts gridCellNum * i up to gridCellNum * (i + 1) - 1; row 1 uses parts 4
            // to 7.
            for (int j = gridCellNum * i; j < gridCellNum * (i + 1); j++) {
                String text = allDataArray[j];
                // Saved zeros become empty strings, which setCellContent ignores, leaving those
                // cells as initGrid emptied them.
                if (text.equals("0")) {
                    text = "";
                }
                cardList.add(text);
            }
            tempAllData.add(cardList);
        }
        // The text-size flags are still true while the cells are filled, so a restored tile of
        // 16384 or more shrinks the text again.
        for (int i = 0; i < gridCellNum; i++) {
            for (int j = 0; j < gridCellNum; j++) {
                setCellContent(cardsMap[i][j], tempAllData.get(i).get(j));
            }
        }
        // If no mode was saved, the mode stays easy and both score views keep their current text.
        String scoreStr = MyUtil.getSharedString(MainActivity.this, fileName, "score");
        String gameModel = MyUtil.getSharedString(MainActivity.this, fileName, "gameModel");
        if (gameModel.equals("easy")) {
            show2probability = easyModelNum;
            tvScore.setText(scoreStr);
            tvHardScore.setText(getResources().getString(R.string.dotted_line));
            setWidgetCorner(tvEasy, btnSelectedColor);
            setWidgetCorner(tvHard, btnNormalColor);
        } else if (gameModel.equals("hard")) {
            show2probability = hardModelNum;
            tvScore.setText(getResources().getString(R.string.dotted_line));
            tvHardScore.setText(scoreStr);
            setWidgetCorner(tvHard, btnSelectedColor);
            setWidgetCorner(tvEasy, btnNormalColor);
        }
        // maxNum is restored so win panels and revives continue from the saved game rather than
        // from zero.
        String maxNumStr = MyUtil.getSharedString(MainActivity.this, fileName, "maxNum");
        if (!maxNumStr.equals("")) {
            maxNum = Integer.valueOf(maxNumStr);
        }
        String is2048WinValue = MyUtil.getSharedString(MainActivity.this, fileName, "is2048Win");
        String is4096WinValue = MyUtil.getSharedString(MainActivity.this, fileName, "is4096Win");
        String is8192WinValue = MyUtil.getSharedString(MainActivity.this, fileName, "is8192Win");
        // A flag becomes false only when "false" was stored; an empty or other value keeps the
        // default true.
        if (is2048WinValue.equals("false")) {
            is2048Win = false;
        }
        if (is4096WinValue.equals("false")) {
            is4096Win = false;
        }
        if (is8192WinValue.equals("false")) {
            is8192Win = false;
        }
        String is16384TextSizeValue = MyUtil.getSharedString(MainActivity.this, fileName, "is16384TextSize");
        String is131072TextSizeValue = MyUtil.getSharedString(MainActivity.this, fileName, "is131072TextSize");
        if (is16384TextSizeValue.equals("false")) {
            is16384TextSize = false;
        }
        if (is131072TextSizeValue.equals("false")) {
            is131072TextSize = false;
        }
    }

    /**
     * Runs after onCreate, so the grid already exists when setGridData fills it.
     */
    @Override
    protected void onResume() {
        super.onResume();
        setGridData();
    }

    /**
     * Stops the reminder timer and frees the sound pool when the activity is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        eyeTrackingService.stopTracking();
        if (soundPool != null) {
            resetSound();
        }
    }

    /**
     * Saving here, rather than in onDestroy, stores the board each time the player leaves the
     * screen.
     */
    @Override
    protected void onPause() {
        super.onPause();
        saveGridData();
    }

    /**
     * 游戏时长提醒服务
     * 每分钟计数一次，超过阈值后提示用户休息。
     */
    private class EyeTrackingService {
        // 定时器，用于定时计数
        private Timer timer;
        // 上下文对象，用于显示弹窗
        private Context context;
        /**
         * Number of timer runs so far, one per minute starting immediately; it is not reset when a
         * game restarts.
         */
        int times = 0;

        /**
         * 构造函数
         *
         * @param context 用于显示UI组件的上下文
         */
        public EyeTrackingService(Context context) {
            this.context = context;
        }

        /**
         * 开启跟踪服务
         * 通过定时器定期计数
         */
        public void startTracking() {
            // java.util.Timer runs the task on its own background thread, so the task must not
            // touch views directly.
            timer = new Timer();
            // 每分钟执行一次
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    Log.d("TAG", "run: " + times);
                    // The first run happens at once with times 0, so the check first passes at
                    // times 241, about 241 minutes after tracking starts.
                    if (times > 240) { // 劝阻用户长时间游戏的阈值
                        handlePotentialDistraction();
                    }
                    times++;
                }
            }, 0, 1000 * 60); // 0延迟，每隔一分钟执行一次
        }

        /**
         * 停止跟踪服务
         * 取消定时器以停止定期检查
         */
        public void stopTracking() {
            // Safe to call before startTracking; cancelling stops all further runs of the task.
            if (timer != null) {
                timer.cancel();
            }
        }

        /**
         * 检查用户是否可能睡着
         * <p>
         * 目前固定返回false
         *
         * @return 是否检测到用户睡着
         */
        private boolean isUserSleeping() {
            return false;
        }

        /**
         * 显示弹窗提醒用户休息
         */
        private void handlePotentialDistraction() {
            // 关闭当前的追踪服务（防止重复触发）
            stopTracking();
            // 切换到主线程显示弹窗
            mainHandler.post(new Runnable() {
                // Runs on the main thread through mainHandler because the dialog needs the UI
                // thread; the timer has already been cancelled, so it fires at most once.
                @Override
                public void run() {
                    // 显示提醒对话框
                    new AlertDialog.Builder(context)
                            .setTitle("提醒") // 弹窗标题：提醒
                            .setMessage("已经玩很长时间了，休息下吧") // 弹窗内容：提醒用户休息
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Confirming closes the activity, which triggers onPause and
                                    // saves the board.
                                    finish();
                                }
                            }) // 确定按钮，关闭页面
                            .create() // 创建弹窗
                            .show(); // 显示弹窗
                }
            });
        }
    }
}
