/*
 * Runs a timed true-or-false arithmetic quiz in an AlertDialog. GameLogic builds each expression
 * and keeps the score, while the two buttons feed answers to it and refresh the labels. A
 * TimerBackProgressView counts down TIME_GAME ms, and when it finishes the dialog closes and the
 * points, scaled by the start dialog's multiplier, go to finishWorkScore. Closing the dialog early
 * cancels the timer, so no result is reported.
 */
package com.telvifen.myanimegirl2.games;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvifen.myanimegirl2.R;
import com.telvifen.myanimegirl2.Tools;

public class CalculationGame extends BaseGame implements Tools.TimerListener{

    public static int TIME_GAME = 20000;//миллисекунды
    /**
     * A right answer earns curAddPoints, which rises by 100 after the 3rd, 7th and 10th right
     * answer in a row; a wrong answer costs 100 and resets the streak. For example, four right
     * answers give 100 + 100 + 100 + 200 = 500.
     */
    static class GameLogic{
        final int POINTS_ADD = 100;
        int curAddPoints = POINTS_ADD;
        int curPoints = 0;
        int numRightAnswers = 0;
        boolean isRightAnswer;
        public void processAnswer(boolean answer)
        {
            // answer is the button pressed, and it is right when it matches whether the shown
            // result is the real one.
            if(isRightAnswer == answer) {
                curPoints += curAddPoints;
                numRightAnswers++;
                if( numRightAnswers == 3)
                    curAddPoints += POINTS_ADD;
                if( numRightAnswers == 7)
                    curAddPoints += POINTS_ADD;
                if( numRightAnswers == 10)
                    curAddPoints += POINTS_ADD;
            }
            else {
                numRightAnswers = 0;
                curAddPoints = POINTS_ADD;
                curPoints -= POINTS_ADD;
            }
        }
        public String makeExpression(){
            // Operands run from 0 to 19, so a true result lies between -19 and 38.
            int a = (int) (Math.random() * 20.0);
            int b = (int) (Math.random() * 20.0);
            String operator;
            int result;
            final boolean isPlus = Math.random() > 0.5;
            if( isPlus)
            {
                operator = " + ";
                result = (a+b);
            }
            else{
                operator = " - ";
                result = (a-b);
            }
            // About half the rounds show a wrong result.
            isRightAnswer = (Math.random() > 0.5);
            // A false round never shows the true result.
            final int trueResult = result;
            while( !isRightAnswer && result == trueResult)
                result =  (int) (Math.random() * 60.0 - 20.0);
            return a + operator + b + " = " + result;
        }
        public int getCurPoints(){return curPoints;}
        public int getAddPoints(){return curAddPoints;}
    }
    public CalculationGame(Activity activity, GameCallback callback) {
        super(callback, false, activity);
    }
    @Override
    public void start() {
        gameLogic = new GameLogic();
        dialogBuilder = new AlertDialog.Builder(mActivity);
        View view = mActivity.getLayoutInflater().inflate(R.layout.fast_calculate, null);
        expressionTextView = view.findViewById(R.id.expression);
        pointsTextView = view.findViewById(R.id.points);
        pointsAddTextView = view.findViewById(R.id.add_points);
        gameLayout = view.findViewById(R.id.game_layout);
        truthBtn = view.findViewById(R.id.truth_button);
        truthBtn.setOnClickListener(v -> processAnswer(true));
        falseBtn = view.findViewById(R.id.false_button);
        falseBtn.setOnClickListener(v -> processAnswer(false));
        expressionTextView.setText(gameLogic.makeExpression());
        pointsAddTextView.setText("+100");
        timerBack = new Tools.TimerBackProgressView(TIME_GAME, view.findViewById(R.id.progress_bar), this);
        timerBack.start();
        gameLayout.setVisibility(View.VISIBLE);

        dialogBuilder.setView(view);
        dialogBuilder.setNegativeButton("Закрыть", null);
        dialog = dialogBuilder.show();
        // Any dismissal, including the close button and timerIsFinished, stops the countdown.
        dialog.setOnDismissListener(dialogInterface -> timerBack.cancel());
    }
    void processAnswer(boolean answer)
    {
        gameLogic.processAnswer(answer);
        expressionTextView.setText(gameLogic.makeExpression());
        pointsTextView.setText(Integer.toString(gameLogic.getCurPoints()));
        pointsAddTextView.setText("+"+Integer.toString(gameLogic.getAddPoints()));
    }
    @Override
    public void timerIsFinished() {
        // Dismissing first lets the listener cancel the timer before the result is reported.
        dialog.dismiss();
        finishWork();
    }
    protected GameReward createGameReward(int points, float workReward){
        // Integer division drops the remainder. For example, 2550 points give a score of 25, rated
        // Good against thresholds 25 and 50, with a reward of 25 times the multiplier; negative
        // points rate Bad.
        float score = points/100;
        GameResultRate gameResultRate = getGameResultRate(score, 25f, 50f);
        Float reward = workReward*score;
        GameReward gameReward = new GameReward("Money", reward, gameResultRate);
        gameReward.mScore = (float)points;
        return gameReward;
    }
    private void finishWork(){
        finishWorkScore(createGameReward(gameLogic.getCurPoints(), getMultipleXGameResult()));
    }

    private Button truthBtn;
    private Button falseBtn;
    private GameLogic gameLogic;
    TextView pointsTextView;
    TextView pointsAddTextView;
    TextView expressionTextView;
    LinearLayout gameLayout;
    private AlertDialog.Builder dialogBuilder;
    private AlertDialog dialog;
    Tools.TimerBackProgressView timerBack;
}
