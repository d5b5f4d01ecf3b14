/*
 * Plays one clicker work game from the home screen. It checks that the coins the game pays are
 * added to money and reported as an earnVirtualCurrency event under the YandexMetrica log tag.
 */
package com.telvifen.myanimegirl2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.telvifen.myanimegirl2.games.ClickerGame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class RemoteLogTest {

    @Test
    public void earnedWorkRewardIsReported() throws Exception {
        MainActivity activity = Host.home(3);
        // Three tries left under this key let the game start, and money is set to 100 so the
        // reward can be read off the total.
        LocalData.instance().setVariableFloat("NumberTiresToWorkLeft.TagWorkNumberTriesLeft.", 3);
        LocalData.instance().setMoney(100);
        activity.findViewById(R.id.work_button).performClick();
        activity.findViewById(R.id.menu_item_2).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.start_game_button).performClick();
        View clicker = ShadowDialog.getLatestDialog().findViewById(R.id.clicker_game_button);
        for (int tap = 0; tap < 10; tap++) {
            clicker.performClick();
        }
        // Waits 1500 ms past the game's length so that the game has ended and the result dialog is
        // up.
        Host.pass(Duration.ofMillis(ClickerGame.TimeGame + 1500));

        Dialog result = ShadowDialog.getLatestDialog();
        int reward = Integer.parseInt(((TextView) result.findViewById(R.id.reward_game)).getText().toString());
        // Ten taps pay at least 2 coins.
        assertTrue(reward >= 2);
        assertEquals(100 + reward, LocalData.instance().getMoney(), 0.1);
        assertTrue(ShadowLog.getLogsForTag("YandexMetrica").stream()
                .anyMatch(l -> l.msg.equals("reportEvent earnVirtualCurrency {Money=" + reward + "}")));
    }
}
