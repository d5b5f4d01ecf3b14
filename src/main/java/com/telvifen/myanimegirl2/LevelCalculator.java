/*
 * Converts total experience into a level and the percentage of progress toward the next level.
 */
package com.telvifen.myanimegirl2;

public class LevelCalculator {

    final static int[] LevelsDiffExperience = {250, 500, 800, 1200, 1600};

    public static int[] getLevelAndScore() {
        return getLevelAndScore(LocalData.instance().getLearn().intValue());
    }
    /**
     * Subtracts each level's cost in turn: 250, 500, 800, 1200, then 1600 for every later level.
     * For 900: 650 at level 1, 150 at level 2, and 150 < 800 stops, giving {2, 18}, since 150 *
     * 100 / 800 = 18.75 truncates.
     */
    public static int[] getLevelAndScore(int exp) {

        int expMax = LevelsDiffExperience[0];

        int level = 0;
        int indDiffExp = 0;

        while (exp >= expMax) {
            exp -= expMax;
            indDiffExp = getNextLevelExpIndex(indDiffExp);
            expMax = LevelsDiffExperience[indDiffExp];
            level++;
        }

        return new int[]{level, (int) (exp * 100d / expMax)};
    }

    private static int getNextLevelExpIndex(int indexOldExpDiff) {
        indexOldExpDiff++;
        if (indexOldExpDiff >= LevelsDiffExperience.length)
            indexOldExpDiff = LevelsDiffExperience.length - 1;
        return indexOldExpDiff;
    }
}
