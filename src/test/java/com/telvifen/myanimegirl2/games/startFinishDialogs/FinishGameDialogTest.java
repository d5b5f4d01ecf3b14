/*
 * Plays a short clicker work round, then checks the finish dialog's ad button, which pays the same
 * reward a second time and then hides itself. The upgrade level and the tries are reset first, so
 * the pay is at level 0 and a try is available.
 */
package com.telvifen.myanimegirl2.games.startFinishDialogs;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.telvifen.myanimegirl2.Host;
import com.telvifen.myanimegirl2.LocalData;
import com.telvifen.myanimegirl2.MainActivity;
import com.telvifen.myanimegirl2.R;
import com.telvifen.myanimegirl2.games.ClickerGame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class FinishGameDialogTest {

    @Test
    public void watchingTheAdPaysTheRewardOnceMore() throws Exception {
        MainActivity activity = Host.home(3);
        LocalData.instance().setMoney(100);
        LocalData.instance().setVariableFloat(ClickerGame.class.getName() + ".UpgradeWorkLevel.", 0);
        new StartGameDialog.NumberTiresToWorkLeftUpdater().getStoreParam().resetToDefault();
        activity.findViewById(R.id.work_button).performClick();
        activity.findViewById(R.id.menu_item_2).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.start_game_button).performClick();
        Dialog clicker = ShadowDialog.getLatestDialog();
        // Ten taps yield a reward of 2, so after the 18-second round money goes from 100 to 102.
        for (int i = 0; i < 10; i++) {
            clicker.findViewById(R.id.clicker_game_button).performClick();
        }
        Host.pass(Duration.ofSeconds(18));
        Dialog result = ShadowDialog.getLatestDialog();
        assertEquals("2", ((TextView) result.findViewById(R.id.reward_game)).getText().toString());
        assertEquals(102f, LocalData.instance().getMoney(), 0.01f);

        View ad = result.findViewById(R.id.ad_game_button);
        ad.performClick();
        // The ad reward arrives through the main looper, so the looper is idled before money is
        // read. Money rises by the same 2 to 104, and the button is left INVISIBLE.
        shadowOf(getMainLooper()).idle();

        assertEquals(104f, LocalData.instance().getMoney(), 0.01f);
        assertEquals(View.INVISIBLE, ad.getVisibility());
    }
}
