/*
 * A timed tile-swap picture puzzle shown in a dialog. The controller picks a random image and uses
 * the level to choose grid size and time limit. The builder slices the image into a square grid,
 * shows it solved during a short green preview, then shuffles it and starts a red countdown. The
 * player taps two tiles to swap them. Solving the grid or running out of time shows the full
 * picture until it is tapped or a short timer ends. Then the dialog closes, its dismiss handler
 * frees every bitmap, and the controller turns the outcome into a reward.
 */
package com.telvifen.myanimegirl2.games;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.telvifen.myanimegirl2.R;
import com.telvifen.myanimegirl2.Tools;
import com.telvifen.myanimegirl2.Tools.TimerBackProgressView;

import java.util.concurrent.atomic.AtomicBoolean;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

public class PuzzleGame extends BaseGame {

    /**
     * Pool of pictures; one is picked at random for each game.
     */
    public final int[] IMAGES = {
            R.drawable.fifteen_game_1,
            R.drawable.fifteen_game_3,
            R.drawable.fifteen_game_4,
            R.drawable.fifteen_game_5,
            R.drawable.fifteen_game_6,
    };
    /**
     * Paired by index with SIZE_LEVELS and passed as the countdown length, so level 3 gives a 4x4
     * grid with limit 40000.
     */
    public final int[] TIMES_LEVELS = {10000, 25000, 20000, 40000, 30000};
    /**
     * Grid side per level; levels past the last entry are clamped to it, so any level from 4 up
     * plays 4x4.
     */
    public final int[] SIZE_LEVELS = {2, 3, 3, 4, 4};

    public PuzzleGame(GameCallback callback, Activity activity) {
        super(callback, true, activity);
    }

    @Override
    protected void start(int level) {
        // A new controller and builder are made on every start, so no tile or timer state carries
        // over between games.
        new PuzzleGameController(mActivity).start(level);
    }

    /**
     * Receives the outcome of one game; the builder calls it from finishGame after closing the
     * dialog.
     */
    public interface PuzzleGameBuilderCallback {
        void finishedGame(boolean isWin);
    }





    /**
     * Owns one game session, from building the dialog to freeing its bitmaps. It cannot be
     * restarted after destroy().
     */
    private static class PuzzleGameBuilder {

        private int mSize = 2;

        /**
         * Init covers the solved preview, Started is the only step that accepts taps, and Ended
         * follows the reveal of the full image.
         */
        enum Step {
            Init,
            Started,
            Ended
        }

        private Activity mActivity;
        private PuzzleGameBuilderCallback mCallback;
        private PuzzleItem[][] mPuzzles;
        private Step mStepGame;
        /**
         * Pending selection; mLastClickedRow doubles as the flag for whether a first tile is
         * waiting.
         */
        private View mLastClickedView;
        private Integer mLastClickedRow;
        private Integer mLastClickedColumn;
        private ImageView[][] mImages;
        private AlertDialog.Builder mDialogBuilder;
        private AlertDialog mDialog;
        private Bitmap mFullBitmap;
        private TimerBackProgressView mProgressBarTimer;
        private ProgressBar mProgressBar;


        public PuzzleGameBuilder(Activity activity, PuzzleGameBuilderCallback callback) {
            mActivity = activity;
            mCallback = callback;
            mStepGame = Step.Init;
        }

        /**
         * mSize must be set first because fillPuzzleItems and createGameLayout size their arrays
         * from it. The image is scaled to 800x800 before slicing so tiles have a fixed size
         * whatever the source resolution.
         */
        public void start(int size, int image, int timeLimit) {
            mSize = size;
            mDialogBuilder = new AlertDialog.Builder(mActivity);
            mFullBitmap = Tools.safeDecodeBitmap(mActivity.getResources(), image);
            // resize
            mFullBitmap = Bitmap.createScaledBitmap(mFullBitmap, 800, 800, true);
            fillPuzzleItems();
            ViewGroup linearLayout = createGameLayout();
            mProgressBar = createProgressBar();
            linearLayout.addView(mProgressBar);
            mDialogBuilder.setView(linearLayout);
            // fillPuzzleItems left every tile in its home cell, so the preview shows the intact
            // picture.
            updatePuzzle();
            Tools.setColorFilter(mProgressBar.getProgressDrawable(), 0xFF00FF00);
            // When the preview timer ends, the tiles are shuffled, taps are unlocked and a fresh
            // countdown replaces the field. If that countdown expires, the game ends as a loss.
            mProgressBarTimer = new TimerBackProgressView(2000, mProgressBar, () -> {
                mixPuzzles();
                updatePuzzle();
                mStepGame = Step.Started;
                Tools.setColorFilter(mProgressBar.getProgressDrawable(), 0xFFFF0000);
                mProgressBarTimer = new TimerBackProgressView(timeLimit, mProgressBar, () -> {
                    showFullImageGame(false);
                });
                mProgressBarTimer.start();
            });
            mProgressBarTimer.start();

            // The dialog window is forced into a square 100 px smaller than the shorter screen
            // side, e.g. 1080x2340 gives 980x980; this must follow show(), which creates the
            // window.
            DisplayMetrics metrics = new DisplayMetrics();
            mActivity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
            int width = Math.min(metrics.heightPixels, metrics.widthPixels);
            mDialog = mDialogBuilder.show();
            mDialog.getWindow().setLayout(width - 100, width - 100);
            // However the dialog closes, this stops the running timer and releases the bitmaps.
            mDialog.setOnDismissListener(dialogInterface -> {
                dismiss();
            });
        }

        private void dismiss() {
            // The timer is cancelled before destroy() nulls the field, so it cannot fire into
            // freed state.
            mProgressBarTimer.cancel();
            destroy();
            System.gc();
        }

        /**
         * The outer horizontal layout holds mSize equal-weight vertical columns, so the first
         * index i is the horizontal position and k the vertical one. This matches explodeBitmaps,
         * which also uses its first index for x.
         */
        private ViewGroup createGameLayout() {
            mImages = new ImageView[mSize][mSize];
            LinearLayout mainLayout = new LinearLayout(mActivity);
            mainLayout.setPadding(0,0, 2,2);
            mainLayout.setOrientation(LinearLayout.HORIZONTAL);
            mainLayout.setLayoutParams(new LinearLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT));
            LinearLayout.LayoutParams imageLp = new LinearLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT, 1);
            imageLp.leftMargin = 2;
            imageLp.bottomMargin = 2;
            for(int i = 0; i < mSize; i++) {
                LinearLayout column = new LinearLayout(mActivity);
                column.setOrientation(LinearLayout.VERTICAL);
                column.setLayoutParams(new LinearLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT, 1));
                for(int k = 0; k < mSize; k++) {
                    ImageView iv = new ImageView(mActivity);
                    iv.setScaleType(ImageView.ScaleType.FIT_XY);
                    iv.setAdjustViewBounds(true);
                    iv.setLayoutParams(imageLp);
                    // Boxed copies give the click lambda fixed coordinates for this cell.
                    Integer finalK = k;
                    Integer finalI = i;
                    iv.setOnClickListener(view -> {
                        Log.d("PuzzleGame", "clicked i: " + finalI + " k: " + finalK);
                        puzzleClicked(view, finalI, finalK);
                    });
                    mImages[i][k] = iv;
                    column.addView(iv);
                }
                mainLayout.addView(column);
            }
            // start() later adds the progress bar to this frame.
            FrameLayout layout = new FrameLayout(mActivity);
            layout.addView(mainLayout);
            return layout;
        }

        private ProgressBar createProgressBar() {
            ProgressBar progress = new ProgressBar(mActivity,null,android.R.attr.progressBarStyleHorizontal);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT, 1);
            params.gravity = Gravity.BOTTOM;
            progress.setLayoutParams(params);
            return progress;
        }

        /**
         * Taps are ignored during the preview and after the game ends.
         */
        private void puzzleClicked(View view, int row, int column) {
            if (mStepGame != Step.Started) {
                return;
            }
            // A null mLastClickedRow means no tile is waiting. Tapping the same tile twice swaps it
            // with itself and only clears the selection.
            if (mLastClickedRow == null) {
                mLastClickedRow = row;
                mLastClickedColumn = column;
                mLastClickedView = view;
                mLastClickedView.setAlpha(0.5f);
            } else {
                // A swap changes only the model, so the views are refreshed from it. The selection
                // is cleared and the dimmed tile restored before the win check.
                swapPuzzles(mLastClickedRow, mLastClickedColumn, row, column);
                updatePuzzle();
                mLastClickedRow = null;
                mLastClickedView.setAlpha(1f);
                if (checkWin()) {
                    showFullImageGame(true);
                }
                Log.d("PuzzleItem", "checkWin: " + checkWin());
            }
        }

        private void showFullImageGame(boolean isWin) {
            // Ended stops further taps while the full image is showing.
            mStepGame = Step.Ended;
            // Either the tap or the timer may come first; this flag makes sure finishGame runs
            // only once.
            AtomicBoolean finished = new AtomicBoolean(false);
            FrameLayout layout = new FrameLayout(mActivity);
            ImageView iv = createFullImage();
            iv.setImageBitmap(mFullBitmap);
            layout.addView(iv);
            iv.setOnClickListener(view -> {
                if (finished.get()) {
                    return;
                }
                finished.set(true);
                iv.setOnClickListener(null);
                finishGame(isWin);
            });

            TextView tappedText = new TextView(mActivity);
            tappedText.setText("TAP TO CLOSE");
            tappedText.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
            tappedText.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
            layout.addView(tappedText);

            ProgressBar progress = createProgressBar();
            // The puzzle grid is replaced by the whole picture inside the same dialog.
            mDialog.getWindow().setContentView(layout);
            // The countdown is cancelled before it is replaced, so a win cannot also be reported
            // as a timeout.
            mProgressBarTimer.cancel();
            mProgressBarTimer = new TimerBackProgressView(3000, progress, () -> {
                if (finished.get()) {
                    return;
                }
                finished.set(true);
                finishGame(isWin);
            });
            mProgressBarTimer.start();
        }

        /**
         * dismiss() triggers the dismiss listener, which runs dismiss() and destroy() before the
         * callback reports the result.
         */
        private void finishGame(boolean isWin) {
            mProgressBarTimer.cancel();
            mDialog.dismiss();
            mCallback.finishedGame(isWin);
        }

        /**
         * Cuts the bitmap into size x size equal pieces. For 800 px and size 3, each tile is 266
         * px, and the piece at i = 2 starts at x = 533 and ends at 799, so integer division keeps
         * every piece inside the bitmap.
         */
        private Bitmap[][] explodeBitmaps(Bitmap bitmap, int size) {
            Bitmap[][] bitmaps = new Bitmap[size][size];
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            for (int i = 0; i < size; i++) {
                for (int k = 0; k < size; k++) {
                    int x = i * width / size;
                    int y = k * height / size;
                    bitmaps[i][k] = Bitmap.createBitmap(bitmap, x, y, width / size, height / size);
                }
            }

            return bitmaps;
        }

        /**
         * Each tile keeps its home indices, so the grid is solved exactly when every cell holds
         * the tile whose home it is.
         */
        private boolean checkWin() {
            for (int i = 0; i < mSize; i++) {
                for (int u = 0; u < mSize; u++) {
                    if (mPuzzles[i][u].mRow != i || mPuzzles[i][u].mColumn != u) {
                        return false;
                    }
                }
            }
            return true;
        }

        private ImageView createFullImage() {
            ImageView iv = new ImageView(mActivity);
            iv.setScaleType(ImageView.ScaleType.FIT_XY);
            iv.setAdjustViewBounds(true);
            iv.setLayoutParams(new LinearLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT, 1));
            return iv;
        }

        /**
         * Exchanges two cells; passing the same cell twice leaves the grid unchanged.
         */
        private void swapPuzzles(int row1, int column1, int row2, int column2) {
            PuzzleItem itemFrom = mPuzzles[row1][column1];
            PuzzleItem itemTo = mPuzzles[row2][column2];
            mPuzzles[row1][column1] = itemTo;
            mPuzzles[row2][column2] = itemFrom;
        }

        /**
         * Makes mSize² swaps, raised to an odd count (4 becomes 5, 9 stays 9, 16 becomes 17).
         * Every swap exchanges two distinct cells, and an odd number of such swaps is an odd
         * permutation. The shuffle can therefore never leave the grid solved.
         */
        private void mixPuzzles() {
            int count = mSize * mSize;
            if (count % 2 == 0) {
                count++;
            }
            int size = mSize * mSize;
            for (int i = 0; i < count; i++) {
                // Math.random() is below 1, so both indices fall in 0 to size-1.
                int index1 = (int) (Math.random() * size);
                int index2 = (int) (Math.random() * size);
                if (index1 == index2) {
                    // Moving to the next cell, with wraparound, keeps the two cells distinct,
                    // which the parity rule above depends on.
                    index2 = (index1 + 1) % size;
                }
                swapPuzzles(index1 / mSize, index1 % mSize, index2 / mSize, index2 % mSize);
            }
        }

        /**
         * Each tile starts in its home cell, so the fresh grid counts as solved.
         */
        private void fillPuzzleItems() {
            mPuzzles = new PuzzleItem[mSize][mSize];
            Bitmap[][] bitmaps = explodeBitmaps(mFullBitmap, mSize);
            for (int i = 0; i < mSize; i++) {
                for (int k = 0; k < mSize; k++) {
                    mPuzzles[i][k] = new PuzzleItem(bitmaps[i][k], i, k);
                }
            }
        }

        /**
         * Pushes the model's tile order into the views; call it after every change to mPuzzles.
         */
        private void updatePuzzle() {
            for (int i = 0; i < mSize; i++) {
                for (int k = 0; k < mSize; k++) {
                    mImages[i][k].setImageBitmap(mPuzzles[i][k].mBitmap);
                }
            }
        }

        /**
         * Recycles the full image and every tile bitmap, then drops all views and timers. Any
         * later call that touches these fields would fail.
         */
        public void destroy() {
            mFullBitmap.recycle();
            mFullBitmap = null;
            for (int i = 0; i < mSize; i++) {
                for (int k = 0; k < mSize; k++) {
                    mPuzzles[i][k].mBitmap.recycle();
                    mPuzzles[i][k].mBitmap = null;
                    if (mImages != null) mImages[i][k].setImageResource(android.R.color.transparent);
                }
            }
            mPuzzles = null;
            mLastClickedView = null;
            mDialog = null;
            mDialogBuilder = null;
            mProgressBar = null;
            mProgressBarTimer = null;
            mImages = null;
        }


        /**
         * The home row and column never change after construction; only the tile's place in
         * mPuzzles changes.
         */
        private class PuzzleItem {
            public Bitmap mBitmap;
            public int mRow;
            public int mColumn;

            public PuzzleItem(Bitmap bitmap, int row, int column) {
                mBitmap = bitmap;
                mRow = row;
                mColumn = column;

            }
        }

    }




    /**
     * Connects BaseGame to one builder session and keeps the level it was started with for the
     * reward.
     */
    public class PuzzleGameController implements PuzzleGameBuilderCallback {
        private int mLevel;

        private Activity mActivity;

        public PuzzleGameController(Activity activity) {
            mActivity = activity;
        }

        public void start(int level) {
            mLevel = level;
            int imageIndex = (int) (Math.random() * IMAGES.length);
            if (imageIndex == IMAGES.length) {
                imageIndex = 0;
            }
            // Clamping affects only the array lookups; mLevel keeps the unclamped value, so the
            // reward still grows with higher levels.
            if (level >= SIZE_LEVELS.length) {
                level = SIZE_LEVELS.length - 1;
            }
            new PuzzleGameBuilder(mActivity, this).start(SIZE_LEVELS[level], IMAGES[imageIndex], TIMES_LEVELS[level]);
        }

        /**
         * A win gives 5 + 10 × level love, e.g. level 2 gives 25. A loss gives 0 with the Bad
         * rate.
         */
        public GameReward createGameReward(boolean isWin, int level) {
            float love;
            GameResultRate rate = GameResultRate.Bad;
            if (isWin) {
                love = 5 + (level * 10);
                rate = BaseGame.getGameResultRate(level, 2, 3);
            } else {
                love = 0;
            }
            return new GameReward("Happy", love, rate);
        }

        @Override
        public void finishedGame(boolean isWin) {
            finishGameLevel(createGameReward(isWin, mLevel), isWin);
        }
    }

}
