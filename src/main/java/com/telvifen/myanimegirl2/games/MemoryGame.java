/*
 * Runs a timed pair-matching game in a dialog. The level sets how many tiles are used (8, 12, 16
 * or 20) and the countdown length. Tiles get images in pairs, are shown face up for 2 seconds,
 * then flipped. Two clicks form a guess: tiles with the same image are hidden and counted, others
 * shake and flip back. Matching every tile ends the game as a win, while the countdown running out
 * ends it as a loss; either way the dialog closes and a "Happy" reward is built from the outcome
 * and the level.
 */
package com.telvifen.myanimegirl2.games;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.telvifen.myanimegirl2.R;
import com.telvifen.myanimegirl2.Tools;

import java.util.ArrayList;

public class MemoryGame extends BaseGame {

    private NewWindow gameWindow;
    /**
     * Countdown per level in milliseconds; levels past the end use the last entry, so level 0 gets
     * 12000 and level 7 gets 32000.
     */
    private static long[] TIME_LEVEL_MS = {12000, 17000, 22000, 27000, 32000};

    public MemoryGame(Activity activity,GameCallback listener) {
        super(listener, true, activity);
    }

    @Override
    public void start(int skillLevel) {
        gameWindow = new NewWindow(mActivity, skillLevel);
        gameWindow.show();
    }

    protected GameReward createRewardGame(boolean win, int level) {
        // A win at level 2 gives 40 points, and levels above 4 are capped at 100. A loss gives 0
        // points and a Bad rate.
        float[] pointPlusFromLevelFinal = {5f, 20f, 40f, 70f, 100f};
        float pointsPlus = 0;
        GameResultRate gameRate = GameResultRate.Bad;
        if (win) {
            int index = Math.min(level, 4);
            pointsPlus = pointPlusFromLevelFinal[index];
            // Rate thresholds of 1 and 3 are applied to the level, not to points.
            gameRate = getGameResultRate(level, 1f, 3f);
        }
        return new BaseGame.GameReward("Happy", pointsPlus, gameRate);
    }

    private void finishGame(boolean win) {
        finishGameLevel(createRewardGame( win, getLevel() ), win);
    }

    private class NewWindow {
        private AlertDialog.Builder windowBuilder;
        private AlertDialog window;
        private Context context;
        private Tools.TimerBackForTextView timerBack;
        private ArrayList<ItemMemory> memoryItems = new ArrayList<ItemMemory>();
        /**
         * Marks that no first tile of a pair is selected.
         */
        private final int EMPTY_ID = -1;

        private int lastItemIndex = EMPTY_ID;
        /**
         * Starting at 0 lets the first click through the throttle in gameClick.
         */
        private long lastTimeClick = 0;

        private final long DELAY_CLICK = 400;
        private final long ANIMATION_DURATION = 400;

        /**
         * Counts tiles already matched; it is compared with the tile count to detect a win.
         */
        private int countAnswered = 0;
        private long timeGame = 0;

        private TextView timeBarTV;

        public NewWindow(Activity activity, int level) {
            context = activity;
            windowBuilder = new AlertDialog.Builder(activity);
            LayoutInflater inflater = activity.getLayoutInflater();
            View view = inflater.inflate(R.layout.memory_game, null);
            windowBuilder.setView(view);
            timeBarTV = view.findViewById(R.id.time_bar_text);

            // A tile's index in memoryItems doubles as the id its onClick passes back.
            ArrayList<View> memoryItemsViews = findTiles(view, level);
            for (int i = 0; i < memoryItemsViews.size(); i++) {
                memoryItems.add(new ItemMemory(memoryItemsViews.get(i), i));
            }

            // Images must be assigned before the reveal below shows each front.
            generateImages();

            for (int i = 0; i < memoryItems.size(); i++) {
                memoryItems.get(i).showFront();
                memoryItems.get(i).postDelay(ItemMemory.SHOW_BACK, 2000);//flip to back after delay
            }

            setupGameLoop(level);
        }


        public void show() {
            window = windowBuilder.show();
            // The listener is set after show returns, so it covers both endGame and the user
            // closing the dialog. timerBack already exists because the constructor created it.
            window.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    timerBack.cancel();
                }
            });
        }

        private void hideAllTiles(View view) {
            ArrayList<View> allViews = new ArrayList<View>();
            // Matches views whose content description contains "memory_item", so every tile in the
            // layout is hidden before the chosen ones are shown again.
            view.findViewsWithText(allViews, "memory_item", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
            for (int i = 0; i < allViews.size(); i++) {
                allViews.get(i).setVisibility(View.INVISIBLE);
            }
        }

        // level [0,3]
        // 0, 1, 2, 3
        private ArrayList<View> findTiles(View view, int level) {
            ArrayList<View> views = new ArrayList<View>();
            // Groups are added in turn: level 0 uses item_13 to item_20, and each higher level
            // adds four more tiles, so level 3 or above uses all 20. A negative level yields no
            // tiles.
            if (level >= 0) {
                views.add(view.findViewById(R.id.item_13));
                views.add(view.findViewById(R.id.item_14));
                views.add(view.findViewById(R.id.item_15));
                views.add(view.findViewById(R.id.item_16));

                views.add(view.findViewById(R.id.item_17));
                views.add(view.findViewById(R.id.item_18));
                views.add(view.findViewById(R.id.item_19));
                views.add(view.findViewById(R.id.item_20));
            }

            if (level >= 1) {
                views.add(view.findViewById(R.id.item_9));
                views.add(view.findViewById(R.id.item_10));
                views.add(view.findViewById(R.id.item_11));
                views.add(view.findViewById(R.id.item_12));
            }

            if (level >= 2) {
                views.add(view.findViewById(R.id.item_5));
                views.add(view.findViewById(R.id.item_6));
                views.add(view.findViewById(R.id.item_7));
                views.add(view.findViewById(R.id.item_8));
            }

            if (level >= 3) {
                views.add(view.findViewById(R.id.item_1));
                views.add(view.findViewById(R.id.item_2));
                views.add(view.findViewById(R.id.item_3));
                views.add(view.findViewById(R.id.item_4));
            }

            hideAllTiles(view);
            for (int i = 0; i < views.size(); i++) {
                views.get(i).setVisibility(View.VISIBLE);
            }
            return views;
        }


        private void gameClick(int itemId) {

            long currentTime = System.currentTimeMillis();
            // Only clicks within 400 ms of the last completed pair are dropped, since a first pick
            // does not set lastTimeClick.
            if (lastTimeClick+DELAY_CLICK>currentTime) {
                return;
            }
            ItemMemory itemMemory = memoryItems.get(itemId);

            // Every click toggles the tile first; for a second pick, the showFront below forces it
            // face up again.
            if (itemMemory.isFrontVisible())
                itemMemory.showBack();
            else {
                itemMemory.showFront();
            }

            // Clicking the selected tile again turns it face down and keeps it as the first pick.
            if (lastItemIndex == itemId) {
                return;
            }

            if (lastItemIndex != EMPTY_ID) {
                ItemMemory lastItem = memoryItems.get(lastItemIndex);
                itemMemory.showFront();
                // Tiles match on image only, so two tiles from different pairs that share an image
                // also match.
                if (lastItem.equals(itemMemory)) {
                    lastItem.startExtendAnim();
                    itemMemory.startExtendAnim();

                    lastItem.postDelay(ItemMemory.HIDE);
                    itemMemory.postDelay(ItemMemory.HIDE);
                    countAnswered += 2;
                    // For example, 12 tiles need six matches, with countAnswered reaching 12.
                    if (countAnswered == memoryItems.size()) {
                        endGame(true);
                    }
                } else {
                    lastItem.startShakeAnim();
                    itemMemory.startShakeAnim();

                    lastItem.postDelay(ItemMemory.SHOW_BACK);
                    itemMemory.postDelay(ItemMemory.SHOW_BACK);
                }
                // The pair is closed either way and the time is noted, so the throttle applies to
                // the next click.
                lastItemIndex = EMPTY_ID;
                lastTimeClick = currentTime;

            } else {
                lastItemIndex = itemId;
                itemMemory.showFront();
            }
        }

        private void endGame(boolean win) {
            // Cancelling first keeps the countdown from calling endGame(false) after a win.
            timerBack.cancel();
            window.dismiss();

            MemoryGame.this.finishGame(win);
        }

        private class ItemMemory implements View.OnClickListener {
            private View viewItem;
            private ImageView backImageView;
            private ImageView frontImageView;
            private int imageRes;
            private int id;

            /**
             * Operation codes that RunnableItem runs later.
             */
            public static final int SHOW_FRONT = 1;
            public static final int SHOW_BACK = 2;
            public static final int HIDE = 3;

            ItemMemory(View _viewItem, int _id) {
                id = _id;
                viewItem = _viewItem;
                _viewItem.setVisibility(View.VISIBLE);
                backImageView = _viewItem.findViewById(R.id.back_img);
                frontImageView = _viewItem.findViewById(R.id.front_img);
                _viewItem.setOnClickListener(this);
            }

            void setImageRes(int res) {
                frontImageView.setImageResource(res);
                imageRes = res;
            }

            void showFront() {
                backImageView.setVisibility(View.GONE);
                frontImageView.setVisibility(View.VISIBLE);
            }

            void showBack() {
                frontImageView.setVisibility(View.GONE);
                backImageView.setVisibility(View.VISIBLE);
            }

            void hide() {
                viewItem.setVisibility(View.INVISIBLE);
            }

            void startShakeAnim() {
                Animation animation = AnimationUtils.loadAnimation(context, R.anim.shake);
                viewItem.startAnimation(animation);
            }

            void startExtendAnim() {
                Animation animation = AnimationUtils.loadAnimation(context, R.anim.scale_button);
                viewItem.startAnimation(animation);
            }

            void postDelay(int typeOperation) {
                RunnableItem runnableItem = new RunnableItem(typeOperation, this);
                // ANIMATION_DURATION equals DELAY_CLICK, so the tile settles before the next click
                // is accepted.
                viewItem.postDelayed(runnableItem, ANIMATION_DURATION);
            }

            void postDelay(int typeOperation, long delay) {
                RunnableItem runnableItem = new RunnableItem(typeOperation, this);
                viewItem.postDelayed(runnableItem, delay);
            }

            boolean isFrontVisible() {
                return frontImageView.getVisibility() == View.VISIBLE;
            }

            /**
             * Two tiles are equal when they hold the same image resource, whatever their ids; null
             * gives false.
             */
            @Override
            public boolean equals(Object obj) {
                ItemMemory itemMemory = (ItemMemory) obj;
                if (itemMemory == null) return false;
                return itemMemory.imageRes == imageRes;
            }

            @Override
            public void onClick(View v) {
                Log.d("MemoryGame", "clicked item: " + id);
                gameClick(id);
            }

            class RunnableItem implements Runnable {
                private int
                        typeOperation;
                private ItemMemory
                        item;

                RunnableItem(int _typeOperation, ItemMemory _item) {

                    typeOperation = _typeOperation;
                    item = _item;
                }

                /**
                 * Unknown operation codes do nothing.
                 */
                public void run() {
                    if (typeOperation == SHOW_FRONT) {
                        item.showFront();
                    } else if (typeOperation == SHOW_BACK) {
                        item.showBack();
                    } else if (typeOperation == HIDE) {
                        item.hide();
                    }
                }
            }

        }

        private void generateImages() {
            ArrayList<Integer> imageAll = new ArrayList<Integer>();
            imageAll.add(R.drawable.animals_1);
            imageAll.add(R.drawable.animals_2);
            imageAll.add(R.drawable.animals_3);
            imageAll.add(R.drawable.animals_4);
            imageAll.add(R.drawable.animals_5);
            imageAll.add(R.drawable.animals_6);
            imageAll.add(R.drawable.animals_7);

            // A random starting image; later pairs cycle through the list from there.
            int numberImageCurrent = (int) (Math.random() * (imageAll.size()));

            ArrayList<Integer> cellIds = new ArrayList<Integer>();
            for (int i = 0; i < memoryItems.size(); i++) {
                cellIds.add(i);
            }

            int index0;
            int index1;

            // assign the same image to a random pair of cells
            while (!cellIds.isEmpty()) {
                // Each pass removes two cell ids, so the tile count must be even, which holds for
                // all counts from findTiles. With 20 tiles and a start of 5, the ten pairs get
                // images 5, 6, 0, 1, 2, 3, 4, 5, 6, 0, so some images cover two pairs.
                index0 = (int) (Math.random() * (cellIds.size()));
                int id0 = cellIds.get(index0);
                cellIds.remove(index0);
                index1 = (int) (Math.random() * (cellIds.size()));
                int id1 = cellIds.get(index1);
                cellIds.remove(index1);
                memoryItems.get(id0).setImageRes(imageAll.get(numberImageCurrent));
                memoryItems.get(id1).setImageRes(imageAll.get(numberImageCurrent));
                numberImageCurrent++;
                if (numberImageCurrent == imageAll.size()) {
                    numberImageCurrent = 0;
                }
            }
        }

        private void setupGameLoop(int level) {
            // Falls back to the longest time for levels beyond the table.
            long lifeTime = TIME_LEVEL_MS[TIME_LEVEL_MS.length-1];
            if (level < TIME_LEVEL_MS.length) {
                lifeTime = TIME_LEVEL_MS[level];
            }

            // Expiry calls endGame(false), which counts as a loss.
            timerBack = new Tools.TimerBackForTextView(lifeTime, timeBarTV, () -> endGame(false));

            timerBack.start();
        }


    }

}
