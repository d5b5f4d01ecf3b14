/*
 * Checks that LevelCalculator.getLevelAndScore turns an experience total into a level and a score
 * within that level, first along its table of thresholds and then past its end.
 */
package com.telvifen.myanimegirl2;

import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;

public class LevelCalculatorTest {

    @Test
    public void levelsFollowTheExperienceTable() {
        assertArrayEquals(new int[]{0, 0}, LevelCalculator.getLevelAndScore(0));
        assertArrayEquals(new int[]{0, 99}, LevelCalculator.getLevelAndScore(249));
        assertArrayEquals(new int[]{1, 0}, LevelCalculator.getLevelAndScore(250));
        assertArrayEquals(new int[]{1, 99}, LevelCalculator.getLevelAndScore(749));
        assertArrayEquals(new int[]{2, 18}, LevelCalculator.getLevelAndScore(900));
        assertArrayEquals(new int[]{4, 99}, LevelCalculator.getLevelAndScore(4349));
    }

    @Test
    public void levelsPastTheTableCostTheLastStep() {
        // 4350 is the first point of level 5, and each further 1600 adds one level, so 5950 gives
        // 6 and 4350 + 8000 gives 10.
        assertArrayEquals(new int[]{5, 0}, LevelCalculator.getLevelAndScore(4350));
        assertArrayEquals(new int[]{6, 0}, LevelCalculator.getLevelAndScore(5950));
        assertArrayEquals(new int[]{10, 0}, LevelCalculator.getLevelAndScore(4350 + 5 * 1600));
    }
}
