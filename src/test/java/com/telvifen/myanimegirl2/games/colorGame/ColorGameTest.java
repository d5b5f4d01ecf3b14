/*
 * Checks the colour game's verdict scoring and its happiness reward without Android, by calling
 * GameLogic and the static reward method directly.
 */
package com.telvifen.myanimegirl2.games.colorGame;

import static org.junit.Assert.assertEquals;

import com.telvifen.myanimegirl2.games.BaseGame;

import org.junit.Test;

public class ColorGameTest {

    @Test
    public void aRightVerdictScoresAndAWrongOneDoesNot() {
        ColorGame.GameLogic logic = new ColorGame.GameLogic();
        // Equal indexes mean the name matches its colour, so true is right and false is wrong.
        // After colorIndex becomes 3, false is right. Two right and two wrong verdicts give 2
        // points, so a wrong verdict takes nothing away.
        logic.nameIndex = 1;
        logic.colorIndex = 1;
        logic.processAnswer(true);
        logic.processAnswer(false);
        logic.colorIndex = 3;
        logic.processAnswer(false);
        logic.processAnswer(true);
        assertEquals(2, logic.points);
    }

    @Test
    public void payOnePointOfHappinessPerRightAnswer() {
        // The rate is Bad at 9, Good at 10 and Excellent at 20, and the reward equals the number
        // of right answers, 10 for 10.
        assertEquals(BaseGame.GameResultRate.Bad, ColorGame.createGameReward(9).mGameResultRate);
        BaseGame.GameReward good = ColorGame.createGameReward(10);
        assertEquals("Happy", good.mType);
        assertEquals(10f, good.mReward, 0);
        assertEquals(BaseGame.GameResultRate.Good, good.mGameResultRate);
        assertEquals(BaseGame.GameResultRate.Excellent, ColorGame.createGameReward(20).mGameResultRate);
    }
}
