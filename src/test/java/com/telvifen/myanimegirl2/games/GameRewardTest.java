/*
 * Checks the reward arithmetic of each mini game, meaning reward type, amount and rate, with
 * inputs on each side of the rate thresholds. It also checks the calculation game's streak scoring
 * and how it builds expressions. Games are built with null arguments, and only their reward and
 * logic methods are called.
 */
package com.telvifen.myanimegirl2.games;

import static org.junit.Assert.assertEquals;

import com.telvifen.myanimegirl2.games.BaseGame.GameResultRate;
import com.telvifen.myanimegirl2.games.BaseGame.GameReward;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GameRewardTest {

    /**
     * Type and rate are compared exactly, and the reward within 0.001, which absorbs float error
     * such as 799 / 20 landing near 39.95.
     */
    private static void assertReward(String type, float reward, GameResultRate rate, GameReward actual) {
        assertEquals(type, actual.mType);
        assertEquals(reward, actual.mReward, 0.001f);
        assertEquals(rate, actual.mGameResultRate);
    }

    @Test
    public void rateThresholdsAreLowerBounds() {
        // The bounds are inclusive lower limits: 39.9 is below 40 and rates Bad, 40 is Good, 79.9
        // stays Good and 80 reaches Excellent.
        assertEquals(GameResultRate.Bad, BaseGame.getGameResultRate(39.9f, 40, 80));
        assertEquals(GameResultRate.Good, BaseGame.getGameResultRate(40, 40, 80));
        assertEquals(GameResultRate.Good, BaseGame.getGameResultRate(79.9f, 40, 80));
        assertEquals(GameResultRate.Excellent, BaseGame.getGameResultRate(80, 40, 80));
    }

    @Test
    public void memoryPaysByLevelCappedAtTheLastAndNothingForALoss() {
        MemoryGame memory = new MemoryGame(null, null);
        // Level 0 pays 5, level 2 pays 40 and level 7 pays 100. A loss pays 0 and rates Bad
        // whatever the level.
        assertReward("Happy", 5, GameResultRate.Bad, memory.createRewardGame(true, 0));
        assertReward("Happy", 40, GameResultRate.Good, memory.createRewardGame(true, 2));
        assertReward("Happy", 100, GameResultRate.Excellent, memory.createRewardGame(true, 7));
        assertReward("Happy", 0, GameResultRate.Bad, memory.createRewardGame(false, 3));
    }

    @Test
    public void puzzlePaysFivePlusTenALevelAndNothingForALoss() {
        // PuzzleGameController is a non-static inner class, so it is created through an outer
        // PuzzleGame instance.
        PuzzleGame.PuzzleGameController puzzle = new PuzzleGame(null, null).new PuzzleGameController(null);
        // The reward is 5 + 10 * level: level 1 gives 15, level 2 gives 25 and level 6 gives 65.
        assertReward("Happy", 15, GameResultRate.Bad, puzzle.createGameReward(true, 1));
        assertReward("Happy", 25, GameResultRate.Good, puzzle.createGameReward(true, 2));
        assertReward("Happy", 65, GameResultRate.Excellent, puzzle.createGameReward(true, 6));
        assertReward("Happy", 0, GameResultRate.Bad, puzzle.createGameReward(false, 4));
    }

    @Test
    public void breakLinesPaysATwentiethOfThePoints() {
        BreakLinesGame lines = new BreakLinesGame(null, null);
        // 799 / 20 = 39.95 rates Bad, 1000 / 20 = 50 rates Good and 1600 / 20 = 80 rates
        // Excellent. The raw points are kept in mScore.
        assertReward("Happy", 39.95f, GameResultRate.Bad, lines.createGameReward(799));
        assertReward("Happy", 50, GameResultRate.Good, lines.createGameReward(1000));
        GameReward excellent = lines.createGameReward(1600);
        assertReward("Happy", 80, GameResultRate.Excellent, excellent);
        assertEquals(1600f, excellent.mScore, 0);
    }

    @Test
    public void workPaysPointsTimesTheMultiplier() {
        ClickerGame clicker = new ClickerGame(null, null);
        // The reward is points times multiplier, but the rate follows the points alone. So 14.9 *
        // 2 = 29.8 is still Bad, 15 * 1 = 15 is Good and 25 * 3 = 75 is Excellent.
        assertReward("Money", 29.8f, GameResultRate.Bad, clicker.createGameReward(14.9f, 2f));
        assertReward("Money", 15, GameResultRate.Good, clicker.createGameReward(15f, 1f));
        assertReward("Money", 75, GameResultRate.Excellent, clicker.createGameReward(25f, 3f));

        CalculationGame calculation = new CalculationGame(null, null);
        // The results match whole hundreds of points times the multiplier: 2499 gives 24 * 2 = 48,
        // 2550 gives 25, and -300 gives -3, so a negative score yields a negative reward.
        assertReward("Money", 48, GameResultRate.Bad, calculation.createGameReward(2499, 2f));
        GameReward good = calculation.createGameReward(2550, 1f);
        assertReward("Money", 25, GameResultRate.Good, good);
        assertEquals(2550f, good.mScore, 0);
        assertReward("Money", -3, GameResultRate.Bad, calculation.createGameReward(-300, 1f));
    }

    @Test
    public void calculationStreakRaisesThePointsAndAWrongAnswerResetsIt() {
        CalculationGame.GameLogic logic = new CalculationGame.GameLogic();
        // Each right answer adds the current increment. The steps run 100 three times, 200 four
        // times, 300 three times and then 400, so after eleven answers the increment is 400.
        int[] expected = {100, 200, 300, 500, 700, 900, 1100, 1400, 1700, 2000, 2400};
        for (int points : expected) {
            logic.isRightAnswer = true;
            logic.processAnswer(true);
            assertEquals(points, logic.getCurPoints());
        }
        assertEquals(400, logic.getAddPoints());

        // processAnswer compares the player's verdict with isRightAnswer. Here a true verdict on a
        // false expression is wrong, so it costs 100 (2400 to 2300) and resets the increment to
        // 100.
        logic.isRightAnswer = false;
        logic.processAnswer(true);
        assertEquals(2300, logic.getCurPoints());
        assertEquals(100, logic.getAddPoints());

        // A false verdict on a false expression is right, so it adds the reset increment of 100.
        logic.processAnswer(false);
        assertEquals(2400, logic.getCurPoints());
    }

    @Test
    public void calculationShowsTheTrueResultOnlyInATrueRound() {
        CalculationGame.GameLogic logic = new CalculationGame.GameLogic();
        for (int i = 0; i < 2000; i++) {
            // Each expression is read as "a op b = c", so after splitting on spaces e[1] is the
            // operator and e[4] is the shown result. The check is repeated over 2000 generated
            // expressions.
            String[] e = logic.makeExpression().split(" ");
            int a = Integer.parseInt(e[0]), b = Integer.parseInt(e[2]);
            boolean shownTrue = (e[1].equals("+") ? a + b : a - b) == Integer.parseInt(e[4]);
            assertEquals(logic.isRightAnswer, shownTrue);
        }
    }
}
