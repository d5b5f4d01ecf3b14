/*
 * Shared base for the mini-games and work tasks. Subclasses override start(int) and startByTap,
 * and this class supplies the start dialog, the tap-to-start overlay and the end dialogs.
 * showStartScreen shows a StartGameDialog whose action calls start(), and start() by default
 * passes the current level to start(int). Each finish helper picks a dialog type and hands it to
 * finishGameLevelOrScore. That method first reports the reward through the GameCallback, then
 * shows the dialog, whose action calls start() again for a replay.
 */
package com.telvifen.myanimegirl2.games;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.telvifen.myanimegirl2.R;
import com.telvifen.myanimegirl2.Tools;
import com.telvifen.myanimegirl2.games.startFinishDialogs.FinishGameDialog;
import com.telvifen.myanimegirl2.games.startFinishDialogs.FinishGameDialogLevel;
import com.telvifen.myanimegirl2.games.startFinishDialogs.FinishGameDialogScore;
import com.telvifen.myanimegirl2.games.startFinishDialogs.FinishWorkDialog;
import com.telvifen.myanimegirl2.games.startFinishDialogs.StartGameDialog;

public class BaseGame {   //базовый класс для игр и работы
    /**
     * Result passed to the callback and to the finish dialog. mScore starts equal to mReward, and
     * subclasses overwrite it with their raw points.
     */
    public static class GameReward{
        public GameReward(String type, Float reward,GameResultRate gameResultRate)
        {
            mType = type;
            mReward = reward;
            mGameResultRate = gameResultRate;
            mScore = mReward;
        }
        public String  mType;
        public  Float mReward;
        public GameResultRate mGameResultRate;
        public Float mScore;
    }
    public enum GameResultRate{
        Excellent,//Превосходно
        Good,     //Хорошо
        Bad,      //Плохо
        Failed    //Провалено
    }
    public interface GameCallback{
        void finishGame(GameReward gameResult);
    }
    public BaseGame(GameCallback callback, boolean isLevelType, Activity activity){
        mCallback = callback;
        mActivity = activity;
        mIsLevelType = isLevelType;
    }
    public int getLevel(){
        return mCurrentLevel;
    }
    public void start(){
        start(mCurrentLevel);
    }
    public void showStartScreen(){
        // The concrete game's class name is the dialog's key, so each subclass gets its own start
        // dialog; getMultipleXGameResult uses the same key.
        StartGameDialog startGameDialog = new StartGameDialog(mActivity, this.getClass().getName());
        startGameDialog.show(view -> start());
    }
    //отображение экрана, при нажатии на который должна начаться игра
    protected void addTapToStartView(ViewGroup tapToStartViewCont) {
        // The overlay is inflated and added inside Tools.executeInUi. Clicking it removes the
        // overlay and calls startByTap, which is how the subclass learns the player is ready.
        Tools.executeInUi(() -> {
            final View tapToStartView =  mActivity.getLayoutInflater().inflate(R.layout.tap_to_start, null);
            tapToStartViewCont.addView(tapToStartView);
            tapToStartView.setOnClickListener(view -> {
                tapToStartViewCont.removeView(tapToStartView);
                startByTap();
            });
        });
    }
    //отображение диалогового окна, когда завершена игра и оглашен счет
    protected void finishGameScore(GameReward gameResult){
        final FinishGameDialogScore finishGameDialog =  new FinishGameDialogScore(mActivity);
        finishGameLevelOrScore(gameResult, finishGameDialog);
    }
    //отображение диалогового окна, когда завершена игра и оглашен левел
    protected void finishGameLevel(GameReward gameResult, boolean isWin){
        final FinishGameDialogLevel finishGameDialog =  new FinishGameDialogLevel(mActivity, isWin);
        finishGameLevelOrScore(gameResult, finishGameDialog);
        // Replaying needs a tap on the dialog shown above, and by then this update has run, so
        // start() reads the new level.
        updateLevel(isWin);
    }
    //отображение диалогового окна, когда завершена работа и объявлена выручка
    protected void finishWorkScore(GameReward gameResult){
        final FinishWorkDialog finishGameDialog =  new FinishWorkDialog(mActivity);
        finishGameLevelOrScore(gameResult, finishGameDialog);
    }
    private void finishGameLevelOrScore(GameReward gameResult, FinishGameDialog finishGameDialog) {
        Tools.executeInUi(() -> {
                // The callback runs before the dialog is shown, so the reward is delivered even if
                // the player closes the dialog without replaying.
                mCallback.finishGame(gameResult);
                finishGameDialog.showFinishGameDialog(gameResult, () -> start());
            });
    }
    //возврат множителя к выручке от работы, учитывая множитель, выбранный пользователем
    protected Float getMultipleXGameResult(){
        // A fresh StartGameDialog with the same class-name key is built only to read its
        // multiplier; it is never shown.
        StartGameDialog startGameDialog = new StartGameDialog(mActivity, this.getClass().getName());
        return startGameDialog.getXWorkReward();
    }
    //оценка результата по набранным очкам и пороговым значениям
    protected static GameResultRate getGameResultRate(float score, float breakScoreLevelBad, float breakScoreLevelGood){
        if (score < breakScoreLevelBad) {
            return GameResultRate.Bad;
        } else if (score < breakScoreLevelGood) {
            return GameResultRate.Good;
        } else {
            return GameResultRate.Excellent;
        }
    }
    /**
     * A win raises the level by one, and any loss drops it back to 0, the first level.
     */
    private void updateLevel(boolean isWin) {
        if(isWin)
            mCurrentLevel++;
        else
            mCurrentLevel = 0;
    }

    //необходимо переопределить для игры
    protected void start(int level){
    }
    //необходимо переопределить для игры
    protected void startByTap(){
    }

    private boolean mIsLevelType;
    /**
     * Changed only by updateLevel, which only finishGameLevel calls.
     */
    private int mCurrentLevel = 0;
    private GameCallback mCallback;
    private  FinishGameDialogScore mFinishGameDialog;
    protected Activity mActivity;
}
