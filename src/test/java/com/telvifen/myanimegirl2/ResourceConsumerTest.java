/*
 * Checks how the needs food, happy, clean and sleep, and the learning value, change with the
 * minutes that pass. This includes time spent away, counted from a stamp stored under
 * Host.ConsumedTimeKey. It also checks that the scales, counters and change texts on screen follow
 * the stored values. A further check is that a gain in a need adds learning only once.
 */
package com.telvifen.myanimegirl2;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ResourceConsumerTest {
    private static final long Minute = 60 * 1000;

    private static void storeNeeds(float food, float happy, float clean, float sleep) {
        LocalData data = LocalData.instance();
        data.setFood(food);
        data.setHappy(happy);
        data.setClean(clean);
        data.setSleep(sleep);
    }

    private static void assertNeeds(float food, float happy, float clean, float sleep) {
        LocalData data = LocalData.instance();
        assertEquals(food, data.getFood(), 0.1);
        assertEquals(happy, data.getHappy(), 0.1);
        assertEquals(clean, data.getClean(), 0.1);
        assertEquals(sleep, data.getSleep(), 0.1);
    }

    /**
     * A scale image shows its value as the drawable level, value × 100, so 45 reads as 4500.
     */
    private static int fill(MainActivity activity, int scaleId) {
        return ((ImageView) activity.findViewById(scaleId)).getDrawable().getLevel();
    }

    @Test
    public void needsFallPerMinuteAlsoForTimeAway() throws Exception {
        Host.player(3);
        LocalData data = LocalData.instance();
        storeNeeds(50, 50, 50, 50);
        data.setLearn(240);
        data.setMoney(100);
        data.setDiamonds(0);
        data.setSleeping(true);
        // The stamp three minutes back makes start-up count those minutes as passed.
        long away = System.currentTimeMillis() - 3 * Minute;
        data.setVariableLong(Host.ConsumedTimeKey, away);
        Host.playableMedia();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        // The stamp moves once the elapsed time has been counted. The test polls for that up to
        // 500 × 10 ms and then drains the main looper so the posted screen updates run.
        for (int i = 0; i < 500 && data.getVariableLong(Host.ConsumedTimeKey, away) == away; i++) {
            Thread.sleep(10);
        }
        shadowOf(getMainLooper()).idle();

        float minutes = (data.getVariableLong(Host.ConsumedTimeKey, 0) - away) / (float) Minute;
        assertTrue(minutes >= 3);
        // While sleeping, food, happy and clean drop 1 per minute and sleep rises 10. After 3
        // minutes that is 47, 47, 47 and 80, with learning 240 + 30 = 270.
        assertNeeds(50 - minutes, 50 - minutes, 50 - minutes, 50 + 10 * minutes);
        assertEquals(240 + 10 * minutes, data.getLearn(), 0.1);
        assertEquals(data.getFood() * 100, fill(activity, R.id.food_scale), 1);
        assertEquals(data.getSleep() * 100, fill(activity, R.id.sleep_scale), 1);
        List<String> changes = Host.shownTexts(activity.findViewById(R.id.metrix_view));
        assertTrue(changes.toString(), changes.stream().anyMatch(text -> text.matches("-[1-9]\\d*")));
        assertTrue(changes.toString(), changes.stream().anyMatch(text -> text.matches("\\+[1-9]\\d*")));
        // Learning of 270 or more is past 250, where LevelCalculatorTest's table starts level 1.
        assertEquals("1", ((TextView) activity.findViewById(R.id.level_text)).getText().toString());
        assertEquals("100", ((TextView) activity.findViewById(R.id.money_text)).getText().toString());
        assertEquals("0", ((TextView) activity.findViewById(R.id.diamons_count)).getText().toString());

        data.setSleeping(false);
        storeNeeds(50, 100, 50, 50);
        controller.pause();
        // While awake, five minutes between pause and resume lower every need by 5, sleep
        // included: 50 → 45 and 100 → 95.
        data.setVariableLong(Host.ConsumedTimeKey, System.currentTimeMillis() - 5 * Minute);
        controller.resume();
        activity.findViewById(R.id.start_menu_home).performClick();
        Host.drawFirstFrame(activity);
        assertNeeds(45, 95, 45, 45);
        assertEquals(4500, fill(activity, R.id.clean_scale), 10);
        assertTrue(Host.shownTexts(activity.findViewById(R.id.metrix_view)).contains("-5"));
    }

    @Test
    public void aGainAddsLearningOnceAfterTheActivityIsRecreated() throws Exception {
        ActivityController<MainActivity> controller = Host.launch(3).recreate();
        LocalData data = LocalData.instance();
        data.setMoney(10);
        data.setSleep(50);
        shadowOf(getMainLooper()).idle();
        // Learning is reset after the looper has run, so only the gain below counts. A sleep rise
        // of 10 must add exactly 10 even though the activity was recreated.
        data.setLearn(0);
        data.addSleep(10);
        shadowOf(getMainLooper()).idle();

        assertEquals(10, data.getLearn(), 0.1);
        assertEquals("10", ((TextView) controller.get().findViewById(R.id.money_text)).getText().toString());
    }
}
