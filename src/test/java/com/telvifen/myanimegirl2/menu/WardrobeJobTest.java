/*
 * Drives the wardrobe through MainActivity's own views. A tap on the wardrobe button opens the
 * casual menu. Tapping the second slot buys Clothes2 for 200 coins and puts it on, and the first
 * slot puts the default back on. After a tap on the sleep layout, the same button opens the
 * pajamas menu. The test checks the balance, the clothes recorded by the shadow, the slot labels
 * and the last broadcast.
 */
package com.telvifen.myanimegirl2.menu;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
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
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WardrobeJobTest {

    private static String price(View slot) {
        return ((TextView) slot.findViewById(R.id.priceItem)).getText().toString();
    }

    @Test
    public void casualClothesAreBoughtPutOnAndBroadcastPajamasInSleepRoom() throws Exception {
        LocalData data = Host.data();
        data.setActive("ItemBought.Clothes2", false);
        data.setVariableFloat("Casual", 0);
        MainActivity activity = Host.home(3);
        data.setMoney(200);

        activity.findViewById(R.id.wardrobe_button).performClick();
        // The second slot is casual clothes index 4, Clothes2, priced at 200 coins.
        View clothes2 = activity.findViewById(R.id.menu_item_2);
        assertEquals("200.0", price(clothes2));
        clothes2.performClick();
        assertEquals(0f, data.getMoney(), 0);
        assertEquals("Clothes2", ShadowJniBridgeJava.clothes.get("Casual"));
        assertEquals(4f, data.getVariableFloat("Casual"), 0);
        // After the purchase the same slot shows "Wear", so the menu has been refreshed in place.
        assertEquals("Wear", price(clothes2));
        // Only the newest broadcast is checked; it carries the worn clothes index 4 as its "index"
        // extra.
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        assertEquals("OnClothesChanged", sent.get(sent.size() - 1).getAction());
        assertEquals(4, sent.get(sent.size() - 1).getIntExtra("index", -1));

        // The first slot is the default casual entry, which costs nothing to wear.
        activity.findViewById(R.id.menu_item_1).performClick();
        assertEquals("CasualDefault", ShadowJniBridgeJava.clothes.get("Casual"));

        activity.findViewById(R.id.sleep_layout).performClick();
        activity.findViewById(R.id.wardrobe_button).performClick();
        // The pajamas listing has three entries, so slot 3 is visible and slot 4 is hidden.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.menu_item_3).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.menu_item_4).getVisibility());
        activity.findViewById(R.id.menu_item_1).performClick();
        assertEquals("PajamasDefault", ShadowJniBridgeJava.clothes.get("Pajamas"));
        // The default pajamas entry is clothes index 1.
        assertEquals(1f, data.getVariableFloat("Pajamas"), 0);
    }
}
