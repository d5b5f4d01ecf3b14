/*
 * Drives the feed, wash and sleep care actions from the home screen. It checks the stats stored in
 * LocalData and the scene, emotion, clothes and parameters recorded by the renderer shadow. Each
 * action opens its own menu and scene before its items are tapped, and the sleep test also
 * relaunches the activity.
 */
package com.telvifen.myanimegirl2.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.telvifen.myanimegirl2.Host;
import com.telvifen.myanimegirl2.LocalData;
import com.telvifen.myanimegirl2.MainActivity;
import com.telvifen.myanimegirl2.R;
import com.telvifen.myanimegirl2.ShadowJniBridgeJava;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CareJobsTest {

    /**
     * Returns the shown story phrase, or null while the story dialog is hidden, so stale text in a
     * hidden dialog cannot pass an equality check.
     */
    private static String phrase(MainActivity activity) {
        View dialog = activity.findViewById(R.id.activity_story_dialogs);
        return dialog.isShown() ? ((TextView) activity.findViewById(R.id.phrase_text)).getText().toString() : null;
    }

    @Test
    public void feedBuysFoodForCoinsAndRefusesWhenShort() throws Exception {
        MainActivity activity = Host.home(3);
        LocalData data = LocalData.instance();
        // 15 coins pay for one 10-coin apple but not a second one.
        data.setMoney(15);
        data.setFood(50);

        activity.findViewById(R.id.food_layout).performClick();
        assertEquals("kitchen", ShadowJniBridgeJava.model);
        assertEquals("Kitchen", ShadowJniBridgeJava.background);
        View apple = activity.findViewById(R.id.menu_item_1);
        assertEquals("Apple", ((TextView) apple.findViewById(R.id.nameItem)).getText().toString());

        // One apple costs 10 coins and adds 10 food, taking money from 15 to 5 and food from 50 to
        // 60, and sets the Eating emotion.
        apple.performClick();
        assertEquals(5f, data.getMoney(), 0);
        assertEquals(60f, data.getFood(), 0);
        assertEquals("Eating", ShadowJniBridgeJava.emotion);

        // With 5 coins left the purchase is refused with a toast and nothing changes.
        apple.performClick();
        assertEquals(activity.getString(R.string.not_enough_money), ShadowToast.getTextOfLatestToast());
        assertEquals(5f, data.getMoney(), 0);
        assertEquals(60f, data.getFood(), 0);
    }

    @Test
    public void washFoamsThenShowerThenTowel() throws Exception {
        MainActivity activity = Host.home(3);
        LocalData data = LocalData.instance();
        data.setMoney(10);
        data.setClean(0);

        activity.findViewById(R.id.clean_layout).performClick();
        assertEquals("bath_model", ShadowJniBridgeJava.model);
        assertEquals("Bath", ShadowJniBridgeJava.background);
        // Tapping item 3 before the foam step changes nothing, and cleanliness stays at 0.
        activity.findViewById(R.id.menu_item_3).performClick();
        assertEquals(0f, data.getClean(), 0);

        // Foam costs the 10 coins and gives 40 cleanliness, sets HairState to 2 and shows a
        // phrase.
        activity.findViewById(R.id.menu_item_1).performClick();
        assertEquals(0f, data.getMoney(), 0);
        assertEquals(40f, data.getClean(), 0);
        assertEquals(2f, ShadowJniBridgeJava.parameters.get("HairState"), 0);
        assertEquals("Bubbles everywhere!", phrase(activity));

        // Item 4 also does nothing before item 3. The order the test needs is foam, then item 3
        // (to 60, HairState 1), then item 4 (to 70, HairState 0).
        activity.findViewById(R.id.menu_item_4).performClick();
        assertEquals(40f, data.getClean(), 0);
        activity.findViewById(R.id.menu_item_3).performClick();
        assertEquals(60f, data.getClean(), 0);
        assertEquals(1f, ShadowJniBridgeJava.parameters.get("HairState"), 0);
        activity.findViewById(R.id.menu_item_4).performClick();
        assertEquals(70f, data.getClean(), 0);
        assertEquals(0f, ShadowJniBridgeJava.parameters.get("HairState"), 0);
    }

    @Test
    public void sleepBlacksOutHidesIconsSurvivesRestartAndWakes() throws Exception {
        LocalData data = Host.player(3);
        // Pajamas is saved as 1, yet the sleep scene is expected to show PajamasDefault.
        data.setVariableFloat("Pajamas", 1);
        ActivityController<MainActivity> first = Host.launch();
        MainActivity activity = Host.openHome(first.get());

        activity.findViewById(R.id.sleep_layout).performClick();
        assertEquals("zakaz", ShadowJniBridgeJava.model);
        assertEquals("SleepingRoom", ShadowJniBridgeJava.background);
        assertEquals("PajamasDefault", ShadowJniBridgeJava.clothes.get("Pajamas"));

        // Sleeping covers the live2d layout with a foreground, hides the food item and switches
        // the model.
        activity.findViewById(R.id.menu_item_1).performClick();
        assertTrue(data.isSleeping());
        assertNotNull(activity.findViewById(R.id.live2d_layout).getForeground());
        assertEquals(View.GONE, activity.findViewById(R.id.food_layout).getVisibility());
        assertEquals("komnata", ShadowJniBridgeJava.model);

        // Destroying and relaunching the activity checks that the sleep state survives a full
        // restart, now with the SleepingRoom_2 background.
        first.pause().stop().destroy();
        activity = Host.openHome(Host.launch().get());
        assertEquals("komnata", ShadowJniBridgeJava.model);
        assertEquals("SleepingRoom_2", ShadowJniBridgeJava.background);
        assertTrue(data.isSleeping());

        // Back ends sleep: the flag clears, the foreground is removed, the food item returns and
        // the background goes back to SleepingRoom.
        activity.findViewById(R.id.back_menu).performClick();
        assertFalse(data.isSleeping());
        assertNull(activity.findViewById(R.id.live2d_layout).getForeground());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.food_layout).getVisibility());
        assertEquals("SleepingRoom", ShadowJniBridgeJava.background);
    }
}
