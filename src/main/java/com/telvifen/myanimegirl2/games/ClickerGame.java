/*
 * Runs a timed tapping round inside a dialog. start resets the score, shows the dialog, binds its
 * views, arms the tap handler and starts a countdown of TimeGame milliseconds. Each tap adds
 * DeltaPoints and refreshes the labels. When the countdown calls back, the button is hidden and,
 * 1400 ms later, the dialog closes and the score becomes a "Money" reward, after scores above 50
 * are reset to zero with a toast.
 */
package com.telvifen.myanimegirl2.games;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.telvifen.myanimegirl2.R;
import com.telvifen.myanimegirl2.Tools;
import com.telvifen.myanimegirl2.instruments.MyButton;

public class ClickerGame extends BaseGame {

    private static final Float DeltaPoints = 0.2f;
    /**
     * Countdown length in milliseconds, read each time startTimer runs.
     */
    public static int TimeGame = 16000;
    private TextView mTextFieldPoints;
    private ImageView mClickerButton;
    private AlertDialog mAlertDialog;
    private Float mPoints;
    private Tools.TimerBackProgressView mTimerGame;
    private ProgressBar mProgressBar;
    private TextView mTextBehindButton;

    public ClickerGame(GameCallback gameCallback, Activity activity) {
        super(gameCallback,false, activity);
    }

    @Override
    public void start() {
        mPoints = 0f;

        mAlertDialog = createAlertDialog();
        // The method returns before show when the activity is finishing. Views are looked up only
        // after show, because the dialog's content from setView is not inflated until then.
        if (Tools.isAppFinishing(mActivity)) return;
        mAlertDialog.show();

        findViews();
        initClickerButton();
        startTimer();
    }

    private void findViews() {
        mTextFieldPoints = mAlertDialog.findViewById(R.id.points_value);
        mClickerButton = mAlertDialog.findViewById(R.id.clicker_game_button);
        mProgressBar = mAlertDialog.findViewById(R.id.progress_bar);
        mTextBehindButton = mAlertDialog.findViewById(R.id.text_behind_button);
    }

    private void startTimer() {
        mTimerGame = new Tools.TimerBackProgressView(TimeGame, mProgressBar, () -> endGame());

        mTimerGame.start();
    }

    private void endGame() {
        // Hiding the button stops further taps during the 1400 ms pause before dismissal.
        mClickerButton.setVisibility(View.INVISIBLE);
        Tools.executeWithDelayInUi(1400, new Runnable() {
            @Override
            public void run() {
                mAlertDialog.dismiss();
                finishWork();
            }
        });
    }

    private boolean checkIfCheatsUsed() {
        // At 0.2 points per tap, more than 50 points means over 250 taps, about 15.6 per second in
        // the default 16-second round.
        return mPoints > 50f;
    }

    protected GameReward createGameReward(Float points, Float multipleXGameResult) {
        GameResultRate gameResultRate = getGameResultRate(points, 15f, 25f);

        // For example, 20 points with a multiplier of 1.5 gives a reward of 30, while the score
        // keeps the raw 20.
        Float reward = points*multipleXGameResult;
        BaseGame.GameReward gameReward = new BaseGame.GameReward("Money", reward, gameResultRate );
        gameReward.mScore = points;

        return gameReward;
    }

    private void finishWork() {

        if (checkIfCheatsUsed()) {
            mPoints = 0f;
            Toast.makeText(mActivity, R.string.cheats_alert, Toast.LENGTH_LONG).show();
        }

        finishWorkScore(createGameReward(mPoints, getMultipleXGameResult()) );
    }

    private void initClickerButton() {
        new MyButton(mClickerButton, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPoints += DeltaPoints;
                update();
            }
        });
    }

    private Float getPointsWithOneFloatNumber() {
        // Truncates rather than rounds to one decimal place: 1.27 becomes 12.7, then 12, then 1.2.
        return ((float) ((int) (mPoints * 10))) / 10f;
    }

    private void update() {
        mTextFieldPoints.setText(getPointsWithOneFloatNumber().toString());
        // The label grows by one "Ara!" per tap.
        mTextBehindButton.setText(mTextBehindButton.getText() + "Ara!");
    }

    private AlertDialog createAlertDialog() {
        final AlertDialog.Builder alert = new AlertDialog.Builder(mActivity);
        alert.setView(R.layout.clicker_layout);

        alert.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // The null check covers a dismissal before startTimer has created the timer.
                if (mTimerGame != null) {
                    mTimerGame.cancel();
                }
            }
        });

        return alert.create();
    }
}
