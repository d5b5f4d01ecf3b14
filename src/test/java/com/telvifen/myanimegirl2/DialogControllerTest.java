/*
 * Checks the talk icon on the home screen. Each tap opens or closes the dialog box. Each of the
 * first three talks adds five happiness, and later talks add none. Choosing the first answer of
 * the coins dialog shows its reply, adds two happiness and twenty coins, and hides the answer
 * list.
 */
package com.telvifen.myanimegirl2;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DialogControllerTest {

    @Test
    public void talkIconStartsDialogWhoseAnswersChangeHappinessAndMoney() throws Exception {
        MainActivity activity = Host.home(3);
        LocalData data = LocalData.instance();
        View icon = activity.findViewById(R.id.dialog_image);
        View box = activity.findViewById(R.id.activity_story_dialogs);
        TextView phrase = activity.findViewById(R.id.phrase_text);
        // The box is hidden after this first tap. Happiness and money are set only afterwards, so
        // the first tap's effects don't count.
        icon.performClick();
        assertEquals(View.GONE, box.getVisibility());
        data.setHappy(50);
        data.setMoney(100);

        for (int talk = 1; talk <= 3; talk++) {
            icon.performClick();
            assertEquals(View.VISIBLE, box.getVisibility());
            // Talk 3 gives 50 + 5 * 3 = 65.
            assertEquals(50 + 5 * talk, data.getHappy(), 0.1);
            icon.performClick();
            assertEquals(View.GONE, box.getVisibility());
        }
        icon.performClick();
        String coins = "Look, I found some coins under the sofa!";
        // Pairs of taps open and close talks until the coins phrase shows, at most 100 times.
        // Happiness still reads 65 afterwards, so talks after the third add nothing.
        for (int more = 0; more < 100 && !phrase.getText().toString().equals(coins); more++) {
            icon.performClick();
            icon.performClick();
        }
        assertEquals(65, data.getHappy(), 0.1);
        assertEquals("Keep them.", ((TextView) activity.findViewById(R.id.variant1)).getText().toString());

        activity.findViewById(R.id.variant1).performClick();
        assertEquals("No, they’re yours. Here you go!", phrase.getText().toString());
        assertEquals(67, data.getHappy(), 0.1);
        assertEquals(120, data.getMoney(), 0.1);
        assertEquals(View.GONE, activity.findViewById(R.id.varians_list).getVisibility());
    }
}
