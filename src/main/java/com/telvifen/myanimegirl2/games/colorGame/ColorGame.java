package com.telvifen.myanimegirl2.games.colorGame;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.telvifen.myanimegirl2.R;
import com.telvifen.myanimegirl2.Tools;
import com.telvifen.myanimegirl2.games.BaseGame;

/**
 * A colour's name is shown in some colour, and the player answers whether name and colour match.
 * Right answers score until TIME_GAME runs out; the round pays happiness.
 */
public class ColorGame extends BaseGame implements Tools.TimerListener {

    static int TIME_GAME = 20000;//миллисекунды

    static class GameLogic {
        static final String[] NAMES = {"Red", "Green", "Blue", "Purple", "Black"};
        static final int[] COLORS = {Color.RED, 0xFF008800, Color.BLUE, 0xFF880088, Color.BLACK};
        int nameIndex;
        int colorIndex;
        int points = 0;

        /**
         * Half of the words are shown in their own colour, the others in a random one.
         */
        void next() {
            nameIndex = (int) (Math.random() * NAMES.length);
            colorIndex = Math.random() > 0.5 ? nameIndex : (int) (Math.random() * COLORS.length);
        }

        /**
         * answer is the player's verdict that name and colour match; a right one scores.
         */
        void processAnswer(boolean answer) {
            if ((nameIndex == colorIndex) == answer) {
                points++;
            }
        }
    }

    public ColorGame(Activity activity, GameCallback callback) {
        super(callback, false, activity);
    }

    @Override
    public void start() {
        mGameLogic = new GameLogic();
        View view = mActivity.getLayoutInflater().inflate(R.layout.fast_calculate, null);
        mWordText = view.findViewById(R.id.expression);
        mPointsText = view.findViewById(R.id.points);
        view.findViewById(R.id.add_points).setVisibility(View.GONE);
        view.findViewById(R.id.truth_button).setOnClickListener(v -> processAnswer(true));
        view.findViewById(R.id.false_button).setOnClickListener(v -> processAnswer(false));
        showWord();

        mTimer = new Tools.TimerBackProgressView(TIME_GAME, view.findViewById(R.id.progress_bar), this);
        mTimer.start();

        mDialog = new AlertDialog.Builder(mActivity).setView(view).setNegativeButton(R.string.close, null).show();
        // Closing the dialog early cancels the timer, so the round pays nothing.
        mDialog.setOnDismissListener(dialogInterface -> mTimer.cancel());
    }

    private void processAnswer(boolean answer) {
        mGameLogic.processAnswer(answer);
        mPointsText.setText(Integer.toString(mGameLogic.points));
        showWord();
    }

    private void showWord() {
        mGameLogic.next();
        mWordText.setText(GameLogic.NAMES[mGameLogic.nameIndex]);
        mWordText.setTextColor(GameLogic.COLORS[mGameLogic.colorIndex]);
    }

    @Override
    public void timerIsFinished() {
        mDialog.dismiss();
        finishGameScore(createGameReward(mGameLogic.points));
    }

    /**
     * One happiness point per right answer, rated Good from 10 and Excellent from 20.
     */
    static GameReward createGameReward(int points) {
        return new GameReward("Happy", (float) points, getGameResultRate(points, 10f, 20f));
    }

    private GameLogic mGameLogic;
    private TextView mWordText;
    private TextView mPointsText;
    private AlertDialog mDialog;
    private Tools.TimerBackProgressView mTimer;
}
