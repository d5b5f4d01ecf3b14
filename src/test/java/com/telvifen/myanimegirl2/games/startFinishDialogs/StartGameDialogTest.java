/*
 * Checks the start dialog's upgrade refusals and the timed refill of work tries. Values are stored
 * in LocalData under the plain tag "work" rather than a game class name. The dialog is shown on a
 * bare Activity.
 */
package com.telvifen.myanimegirl2.games.startFinishDialogs;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvifen.myanimegirl2.Defs;
import com.telvifen.myanimegirl2.LocalData;
import com.telvifen.myanimegirl2.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class StartGameDialogTest {

    private static final String WORK = "work";

    @Before
    public void setUp() {
        // Runs before each test, so code that reads Defs.GlobalContext finds the Robolectric
        // application.
        Defs.GlobalContext = RuntimeEnvironment.getApplication();
    }

    /**
     * Writes the experience, a zero upgrade level and the money under the "work" keys. It then
     * shows the dialog with a no-op listener and taps upgrade once.
     */
    private Dialog showWithUpgradeTapped(float experience, float money) {
        LocalData.instance().setVariableFloat(WORK + ".TagExperience.", experience);
        LocalData.instance().setVariableFloat(WORK + ".UpgradeWorkLevel.", 0);
        LocalData.instance().setMoney(money);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        new StartGameDialog(activity, WORK).show(view -> { });
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.upgrade_work_layout).performClick();
        return dialog;
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void noUpgradeWithoutEnoughExperience() {
        // 90 is below the 100 needed, so nothing changes, the icon uses the gray drawable and a
        // toast asks for more experience.
        Dialog dialog = showWithUpgradeTapped(90, 300);

        assertEquals("0", text(dialog, R.id.work_upgrade_level));
        assertEquals(300f, LocalData.instance().getMoney(), 0.01f);
        ImageView icon = dialog.findViewById(R.id.upgrade_work_button);
        assertEquals(R.drawable.work_up_gray, shadowOf(icon.getDrawable()).getCreatedFromResId());
        assertEquals("Play more games to get more experience!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void noUpgradeWithoutEnoughMoney() {
        // Experience is full but 150 coins is below the 200 cost, so level, experience and money
        // stay as they were and a money toast is shown.
        Dialog dialog = showWithUpgradeTapped(100, 150);

        assertEquals("0", text(dialog, R.id.work_upgrade_level));
        assertEquals("100 / 100", text(dialog, R.id.level_value));
        assertEquals(150f, LocalData.instance().getMoney(), 0.01f);
        assertEquals("Not enough money!", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Moves the saved time of the last refill back by ago, so update sees that much time as
     * elapsed.
     */
    private static void lastTriesUpdate(Duration ago) {
        LocalData.instance().setVariableLong("TagPeriodConsumeMs.NumberTiresToWorkLeft",
                System.currentTimeMillis() - ago.toMillis());
    }

    @Test
    public void triesComeBackOnePerTenMinutesUpToThree() {
        StartGameDialog.NumberTiresToWorkLeftUpdater tries = new StartGameDialog.NumberTiresToWorkLeftUpdater();
        tries.getStoreParam().resetToDefault();
        for (int i = 0; i < 3; i++) {
            tries.consumeTry();
        }
        assertEquals(0, tries.getLeftTries().intValue());

        // Ten minutes and one second is one whole period, so one try comes back.
        lastTriesUpdate(Duration.ofMinutes(10).plusSeconds(1));
        tries.update();
        assertEquals(1, tries.getLeftTries().intValue());

        // Twenty-five minutes holds two whole ten-minute periods, taking the tries from 1 to 3,
        // the maximum.
        lastTriesUpdate(Duration.ofMinutes(25));
        tries.update();
        assertEquals(3, tries.getLeftTries().intValue());
    }
}
