/*
 * Offers mini-games, starts the chosen one and reacts to its outcome. prepareMenuAndStage shows
 * the wardrobe icon, resets the idle emotion and background, and locks game entries by the
 * player's level. startGame builds a new game object for the chosen enum value and passes it the
 * shared mMakeReaction callback. When a game reports back, its rating selects a bad, good or
 * excellent dialog. changedState is static and sets the model, casual clothes and background
 * without needing an instance.
 */
package com.telvifen.myanimegirl2.menu;

import android.app.Activity;
import android.view.View;

import com.telvifen.myanimegirl2.Defs;
import com.telvifen.myanimegirl2.JniBridgeJava;
import com.telvifen.myanimegirl2.LevelCalculator;
import com.telvifen.myanimegirl2.MenuController;
import com.telvifen.myanimegirl2.R;
import com.telvifen.myanimegirl2.Tools;
import com.telvifen.myanimegirl2.games.BaseGame;
import com.telvifen.myanimegirl2.games.BreakLinesGame;
import com.telvifen.myanimegirl2.games.CalculationGame;
import com.telvifen.myanimegirl2.games.ClickerGame;
import com.telvifen.myanimegirl2.games.MemoryGame;
import com.telvifen.myanimegirl2.games.PuzzleGame;
import com.telvifen.myanimegirl2.games.colorGame.ColorGame;

public class GameController extends MenuIconController {

    /**
     * MenuDefs.GameMenu.mItems only holds Puzzle, BreakLine, Memory and Color; Calculation and
     * Clicker are reached through startGame by other callers.
     */
    public enum Games {
        Puzzle, BreakLine, Memory, Color, Calculation, Clicker
    }

    /**
     * A single callback instance is shared by every game and reads only mGameResultRate from the
     * result.
     */
    private BaseGame.GameCallback mMakeReaction = (gameResult)->gameResultReaction(gameResult.mGameResultRate);

    public GameController(Activity context, MenuController menuController) {
        super(context, menuController);
    }

    public static void changedState() {
        JniBridgeJava.setModel(Defs.Models.zakaz);
        WardrobeController.SetDefaultClothes(Defs.ClothesType.Casual);
        JniBridgeJava.setBackground(Defs.Backgrounds.LivingRoom);
    }

    public void prepareMenuAndStage() {
        mMenuController.mWardrobeIcon.setVisibility(View.VISIBLE);
        JniBridgeJava.setDefaultEmotion(Defs.Emotions.Idle);
        JniBridgeJava.setEmotionInstant(Defs.Emotions.Idle);
        JniBridgeJava.setBackground(Defs.Backgrounds.LivingRoom);
        setNotActiveGames(mActivity);
    }

    public void startGame(Games game) {
        if (game == Games.Puzzle) {
            startPuzzleGame(mActivity);
        } else if (game == Games.BreakLine) {
            startBreakLinesGame(mActivity);
        } else if (game == Games.Memory) {
            startMemoryGame(mActivity);
        } else if (game == Games.Color) {
            startColorGame(mActivity);
        } else if (game == Games.Calculation) {
            startCalculationGame(mActivity);
        } else if (game == Games.Clicker) {
            startClickerGame(mActivity);
        }
    }

    private void startClickerGame(Activity context) {
        new ClickerGame(mMakeReaction, context).showStartScreen();
    }

    private void gameResultReaction(BaseGame.GameResultRate gameResultRate) {
        // A rate other than these three starts no dialog.
        if (gameResultRate == BaseGame.GameResultRate.Bad) {
            mMenuController.getDialogController().startRandomDialog(Defs.DialogContainers.GameResultBad);
        } else if (gameResultRate == BaseGame.GameResultRate.Good) {
            mMenuController.getDialogController().startRandomDialog(Defs.DialogContainers.GameResultGood);
        } else if (gameResultRate == BaseGame.GameResultRate.Excellent) {
            mMenuController.getDialogController().startRandomDialog(Defs.DialogContainers.GameResultExcellent);
        }
    }

    private void startCalculationGame(Activity context) {
        new CalculationGame(context, mMakeReaction).showStartScreen();
    }

    private void startColorGame(Activity context) {
        new ColorGame(context, mMakeReaction).start();
    }

    private void startPuzzleGame(Activity context) {
        new PuzzleGame(mMakeReaction, context).start();
    }

    private void startBreakLinesGame(Activity context) {
        new BreakLinesGame(context, mMakeReaction).start();
    }

    private void startMemoryGame(Activity context) {
        new MemoryGame(context, mMakeReaction).start();
    }

    private void checkAndSetGameActive(int currentLevel, Integer reqLevel, int menuItem) {
        // This writes to the static MenuDefs.GameMenu.mItems, so every later reader of that array
        // sees the change. A locked entry gets the localized "level" label plus the required
        // number as its price text. An unlocked entry gets an empty string, and MenuUi hides the
        // price row for an empty string.
        if (currentLevel < reqLevel) {
            MenuDefs.GameMenu.mItems[menuItem].mActive = false;
            MenuDefs.GameMenu.mItems[menuItem].mPrice = Tools.getString(R.string.level) + " " + reqLevel;
        } else {
            MenuDefs.GameMenu.mItems[menuItem].mActive = true;
            MenuDefs.GameMenu.mItems[menuItem].mPrice = "";
        }
    }

    private void setNotActiveGames(Activity context) {
        // Element 0 of the returned array is the level. Memory (slot 2) needs level 1 and Color
        // (slot 3) needs level 2; at level 1, Memory unlocks and Color stays locked, showing the
        // required level 2.
        int level = LevelCalculator.getLevelAndScore()[0];
        checkAndSetGameActive(level, 1, 2);
        checkAndSetGameActive(level, 2, 3);
    }

    /**
     * Borders are exclusive upper bounds. With borders 5 and 10, a count of 4 is Bad, 5 to 9 is
     * Good and 10 or more is Excellent.
     */
    private BaseGame.GameResultRate getGameResultRate(int count, int leftBorder, int rightBorder) {
        if (count < leftBorder) {
            return BaseGame.GameResultRate.Bad;
        } else if (count < rightBorder) {
            return BaseGame.GameResultRate.Good;
        } else {
            return BaseGame.GameResultRate.Excellent;
        }
    }

}
