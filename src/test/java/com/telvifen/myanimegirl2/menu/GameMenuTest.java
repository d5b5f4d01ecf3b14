/*
 * Opens the game menu at chosen learning values to check which slots are locked by level, that a
 * locked slot opens nothing and that it is tinted gray. It also plays a colour round whose right
 * answers pay happiness and trigger a phrase.
 */
package com.telvifen.myanimegirl2.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import android.app.Dialog;
import android.graphics.BlendModeColorFilter;
import android.view.View;
import android.widget.TextView;

import com.telvifen.myanimegirl2.Host;
import com.telvifen.myanimegirl2.LocalData;
import com.telvifen.myanimegirl2.MainActivity;
import com.telvifen.myanimegirl2.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GameMenuTest {

    /**
     * Sets the learning value, then taps the game button. If the menu is not shown after one tap,
     * the button is tapped again so the menu ends up open.
     */
    private View gameSlotAtLevelOf(MainActivity activity, float learn, int slotId) {
        LocalData.instance().setLearn(learn);
        activity.findViewById(R.id.game_layout).performClick();
        if (!activity.findViewById(R.id.menu).isShown()) {
            activity.findViewById(R.id.game_layout).performClick();
        }
        return activity.findViewById(slotId);
    }

    /**
     * Returns the price text only while the price layer is VISIBLE, and an empty string otherwise,
     * so an empty result means the slot is unlocked.
     */
    private static String price(View slot) {
        return slot.findViewById(R.id.priceLayer).getVisibility() == View.VISIBLE
                ? ((TextView) slot.findViewById(R.id.priceItem)).getText().toString() : "";
    }

    @Test
    public void gamesOpenByLevelAndColorsPaysHappinessWithAReaction() throws Exception {
        MainActivity activity = Host.home(3);

        // At learning 0 the memory slot needs level 1. Tapping it opens no dialog, because the
        // latest dialog is still the same object.
        View memory = gameSlotAtLevelOf(activity, 0, R.id.menu_item_3);
        assertEquals("Level 1", price(memory));
        Dialog before = ShadowDialog.getLatestDialog();
        memory.performClick();
        assertSame(before, ShadowDialog.getLatestDialog());

        // 250 learning unlocks memory, while the colours slot still needs level 2.
        memory = gameSlotAtLevelOf(activity, 250, R.id.menu_item_3);
        assertEquals("", price(memory));
        assertEquals("Level 2", price(activity.findViewById(R.id.menu_item_4)));
        memory.performClick();
        Dialog memoryGame = ShadowDialog.getLatestDialog();
        assertNotNull(memoryGame.findViewById(R.id.time_bar_text));
        memoryGame.dismiss();

        LocalData.instance().setHappy(50);
        View colors = gameSlotAtLevelOf(activity, 750, R.id.menu_item_4);
        assertEquals("", price(colors));
        colors.performClick();
        Dialog colorGame = ShadowDialog.getLatestDialog();
        assertNotSame(memoryGame, colorGame);
        TextView word = colorGame.findViewById(R.id.expression);
        List<String> names = Arrays.asList("Red", "Green", "Blue", "Purple", "Black");
        // The ARGB colour each name is expected to be drawn in, listed in the order of names. A
        // word drawn in its own name's colour calls for the true button.
        int[] colorsOfNames = {0xFFFF0000, 0xFF008800, 0xFF0000FF, 0xFF880088, 0xFF000000};
        for (int i = 0; i < 10; i++) {
            int name = names.indexOf(word.getText().toString());
            boolean match = colorsOfNames[name] == word.getCurrentTextColor();
            colorGame.findViewById(match ? R.id.truth_button : R.id.false_button).performClick();
        }
        // After the 21-second round, ten right answers pay 10 happiness, taking it from 50 to
        // about 60, and the home screen shows a reaction phrase.
        Host.pass(Duration.ofSeconds(21));

        Dialog result = ShadowDialog.getLatestDialog();
        assertEquals("10", ((TextView) result.findViewById(R.id.reward_game)).getText().toString());
        assertEquals(60f, LocalData.instance().getHappy(), 0.5f);
        assertEquals("Nice job!", ((TextView) activity.findViewById(R.id.phrase_text)).getText().toString());
    }

    @Test
    public void lockedSlotIsTintedWithTheGrayColour() throws Exception {
        MainActivity activity = Host.home(3);

        View memory = gameSlotAtLevelOf(activity, 0, R.id.menu_item_3);

        // The locked slot's background colour filter is expected to be a BlendModeColorFilter that
        // carries the gray_break_lines colour; any other filter type fails the cast.
        BlendModeColorFilter filter = (BlendModeColorFilter) memory.getBackground().getColorFilter();
        assertEquals(activity.getColor(R.color.gray_break_lines), filter.getColor());
    }
}
