/*
 * Runs the work games end to end from the home screen. It checks the start dialog's tries,
 * experience and upgrade, one scored calculation round paid in coins, and a clicker round over the
 * tap limit that pays nothing. Shared setup resets the upgrade level and the tries, so each test
 * starts at level 0 with 3 of 3 tries.
 */
package com.telvifen.myanimegirl2.games;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.widget.TextView;

import com.telvifen.myanimegirl2.Host;
import com.telvifen.myanimegirl2.LocalData;
import com.telvifen.myanimegirl2.MainActivity;
import com.telvifen.myanimegirl2.R;
import com.telvifen.myanimegirl2.games.startFinishDialogs.StartGameDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class WorkTest {

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /**
     * Clears the saved upgrade level, stored under the game's class name, and restores the tries
     * to their default. It then opens the work menu and the given slot and returns the newest
     * dialog, which is the start dialog.
     */
    private static Dialog startWork(MainActivity activity, Class<?> work, int slot) {
        LocalData.instance().setVariableFloat(work.getName() + ".UpgradeWorkLevel.", 0);
        new StartGameDialog.NumberTiresToWorkLeftUpdater().getStoreParam().resetToDefault();
        activity.findViewById(R.id.work_button).performClick();
        activity.findViewById(slot).performClick();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void calculationWorkAfterAnUpgradePaysDoubleCoins() throws Exception {
        MainActivity activity = Host.home(3);
        LocalData.instance().setMoney(300);
        LocalData.instance().setVariableFloat(CalculationGame.class.getName() + ".TagExperience.", 100);

        Dialog start = startWork(activity, CalculationGame.class, R.id.menu_item_1);
        // Before the upgrade the dialog shows 3 tries, full experience of 100 of 100, level 0 and
        // an upgrade cost of 200.
        assertEquals("3 / 3", text(start, R.id.left_work_tries));
        assertEquals("100 / 100", text(start, R.id.level_value));
        assertEquals("0", text(start, R.id.work_upgrade_level));
        assertEquals("200", text(start, R.id.cost_upgrade_field));

        // Upgrading spends the full experience and the 200 cost: 300 - 200 leaves 100 coins,
        // experience falls to 0 and the level becomes 1.
        start.findViewById(R.id.upgrade_work_layout).performClick();
        assertEquals("1", text(start, R.id.work_upgrade_level));
        assertEquals("0 / 100", text(start, R.id.level_value));
        assertEquals(100f, LocalData.instance().getMoney(), 0.01f);

        // Starting uses one try and grants 10 experience.
        start.findViewById(R.id.start_game_button).performClick();
        assertEquals("2 / 3", text(start, R.id.left_work_tries));
        assertEquals("10 / 100", text(start, R.id.level_value));

        Dialog game = ShadowDialog.getLatestDialog();
        for (int i = 0; i < 3; i++) {
            String[] e = text(game, R.id.expression).split(" ");
            int a = Integer.parseInt(e[0]), b = Integer.parseInt(e[2]);
            // Evaluates each shown expression to answer it correctly; three right answers at 100
            // each give 300 points.
            boolean right = (e[1].equals("+") ? a + b : a - b) == Integer.parseInt(e[4]);
            game.findViewById(right ? R.id.truth_button : R.id.false_button).performClick();
        }
        assertEquals("300", text(game, R.id.points));
        // After the 21 seconds, 300 points pay 6 coins, taking money from 100 to 106. That is
        // twice the 3 that 300 points with multiplier 1 give in GameRewardTest.
        Host.pass(Duration.ofSeconds(21));

        assertEquals("6", text(ShadowDialog.getLatestDialog(), R.id.reward_game));
        assertEquals(106f, LocalData.instance().getMoney(), 0.01f);
    }

    @Test
    public void clickerOverTheTapLimitPaysNothing() throws Exception {
        MainActivity activity = Host.home(3);
        LocalData.instance().setMoney(100);

        // 260 taps within one round are expected to exceed the tap limit.
        startWork(activity, ClickerGame.class, R.id.menu_item_2).findViewById(R.id.start_game_button).performClick();
        Dialog game = ShadowDialog.getLatestDialog();
        for (int i = 0; i < 260; i++) {
            game.findViewById(R.id.clicker_game_button).performClick();
        }
        Host.pass(Duration.ofSeconds(18));

        // Over the limit a cheats toast is shown, the reward reads 0 and money stays at 100.
        assertEquals(activity.getString(R.string.cheats_alert), ShadowToast.getTextOfLatestToast());
        assertEquals("0", text(ShadowDialog.getLatestDialog(), R.id.reward_game));
        assertEquals(100f, LocalData.instance().getMoney(), 0.01f);
    }
}
