/*
 * Builds and shows the end-of-game dialog on the UI thread, credits the game reward at once, and
 * lets the player take the same reward a second time by watching a rewarded ad.
 * showFinishGameDialog inflates the layout and binds its views. It then calls the protected hooks
 * fillReward, fillScore and setupNextAndRepeatButton, which subclasses override to change what is
 * shown. Repeat and next both dismiss the dialog and then run the caller's lambda, while back only
 * dismisses. destroy clears the dialog and builder fields, so they hold values only while a dialog
 * is open.
 */
package com.telvifen.myanimegirl2.games.startFinishDialogs;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.telvifen.myanimegirl2.LocalData;
import com.telvifen.myanimegirl2.R;
import com.telvifen.myanimegirl2.RemoteLog;
import com.telvifen.myanimegirl2.Tools;
import com.telvifen.myanimegirl2.YandexAd;
import com.telvifen.myanimegirl2.games.BaseGame;
import com.telvifen.myanimegirl2.instruments.MyButton;

public class FinishGameDialog
{
    protected ImageView mBackImage;
    protected ImageView mRepeatImage;
    protected ImageView mNextImage;
    protected ImageView mShowRewardAdImage;
    protected TextView mRewardText;
    protected ImageView mRewardResourceIcon;
    protected TextView mWinLabel;
    protected TextView mScoreText;
    protected ViewGroup mScoreLayout;
    protected AlertDialog mFinishWindow;
    protected AlertDialog.Builder mFinishWindowBuilder;
    protected Activity mActivity;
    /**
     * Read by fillReward, fillScore and the ad callback, which runs after the dialog is already
     * shown.
     */
    protected BaseGame.GameReward mGameReward;

    public FinishGameDialog(Activity activity)
    {
        mActivity = activity;
    }

    public void showFinishGameDialog(BaseGame.GameReward gameReward, Tools.Lambda lambda)
    {
        // All the work sits inside executeInUi because it creates views and a dialog, which
        // Android requires on the main thread.
        Tools.executeInUi(() -> {
            mGameReward = gameReward;

            mFinishWindowBuilder = new AlertDialog.Builder(mActivity);

            LayoutInflater inflater = mActivity.getLayoutInflater();
            // Inflated with a null parent because the AlertDialog supplies the container, so
            // layout params on the root element are not applied.
            View dialogView = inflater.inflate(R.layout.finish_game, null);
            mFinishWindowBuilder.setView(dialogView);

            // Must run before the fill and setup hooks, since they read the view fields it
            // assigns.
            initViewItems(dialogView);

            fillReward();
            fillScore();

            // This hook decides which of next and repeat is visible; the base version shows repeat
            // only.
            setupNextAndRepeatButton();

            new MyButton(mBackImage, e -> {
                Log.d("BaseGame", "back button clicked");
                destroy();
            });

            // The dialog is dismissed before the lambda runs, so the caller's code runs with the
            // dialog already gone.
            new MyButton(mRepeatImage, e -> {
                destroy();
                lambda.call();
            });

            // Uses the same lambda as repeat, so the caller cannot tell which of the two buttons
            // was pressed.
            new MyButton(mNextImage, e -> {
                destroy();
                lambda.call();
            });

            // Watching the rewarded ad grants the game reward once more
            new MyButton(mShowRewardAdImage, e -> {
                // Hidden at once so it cannot be tapped again while this dialog is open.
                mShowRewardAdImage.setVisibility(View.INVISIBLE);

                // The callback ignores its adReward argument and credits mGameReward again, so a
                // reward of 50 Money ends up as 100 Money in total.
                YandexAd.instance().showRewardedAd(adReward -> reward(mGameReward));
            });

            // The base reward is credited before the dialog appears, so leaving with back still
            // keeps it.
            reward(mGameReward);

            mFinishWindow = mFinishWindowBuilder.show();

            Window winAlert = mFinishWindow.getWindow();

            // A transparent window background lets the layout's own shape show in place of the
            // default dialog frame.
            winAlert.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        });
    }

    protected void setupNextAndRepeatButton()
    {
        mNextImage.setVisibility(View.GONE);
        mRepeatImage.setVisibility(View.VISIBLE);
    }

    protected void fillScore()
    {
        // intValue drops any fraction, so a score of 12.7 is shown as 12.
        String score = Integer.toString(mGameReward.mScore.intValue());
        mScoreText.setText(score);
    }

    protected void fillReward()
    {
        String reward = Integer.toString(mGameReward.mReward.intValue());
        mRewardText.setText(reward);
        // The type string picks the icon; for any other type the icon is hidden but the amount is
        // still shown.
        if(mGameReward.mType.equals("Happy"))
        {
            mRewardResourceIcon.setImageResource(R.drawable.smile);
        }
        else if(mGameReward.mType.equals("Money"))
        {
            mRewardResourceIcon.setImageResource(R.drawable.coin);
        }
        else
        {
            mRewardResourceIcon.setVisibility(View.INVISIBLE);
        }
    }

    private void initViewItems(View dialogView)
    {
        mWinLabel = dialogView.findViewById(R.id.win_lable);
        mScoreText = dialogView.findViewById(R.id.score_game_text);
        mBackImage = dialogView.findViewById(R.id.back_button);
        mRepeatImage = dialogView.findViewById(R.id.repeat_button);
        mNextImage = dialogView.findViewById(R.id.next_button);
        mShowRewardAdImage = dialogView.findViewById(R.id.ad_game_button);
        mRewardText = dialogView.findViewById(R.id.reward_game);
        mRewardResourceIcon = dialogView.findViewById(R.id.reward_icon);
        mScoreLayout = dialogView.findViewById(R.id.score_layout);
    }

    private void logResults(BaseGame.GameReward gameReward)
    {
        // Reports the earned amount, cut to an int, under the reward type.
        RemoteLog.earnVirtualCurrency(gameReward.mType, gameReward.mReward.intValue());
    }

    private void reward(BaseGame.GameReward gameReward)
    {
        // A null reward credits nothing and logs nothing.
        if(gameReward != null)
        {
            // Adds mReward to the stored value whose key is the reward type, so the type string is
            // also the storage key.
            LocalData.instance().addToVariableFloatRestricted(gameReward.mType, gameReward.mReward, null, null);
            logResults(gameReward);
        }
    }

    /**
     * If this runs again, it finds mFinishWindow null and only clears the fields.
     */
    private void destroy()
    {
        if(mFinishWindow != null)
        {
            mFinishWindow.dismiss();
        }
        mFinishWindow = null;
        mFinishWindowBuilder = null;
    }
}
