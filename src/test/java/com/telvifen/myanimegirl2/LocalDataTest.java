/*
 * Exercises the clamping and change reporting of LocalData and BaseStoreParam. Every test works on
 * the one shared LocalData instance, so a value written in one test can still be there in the next
 * unless it is overwritten. Keys that must start unwritten get a random UUID suffix.
 */
package com.telvifen.myanimegirl2;

import static org.junit.Assert.assertEquals;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
public class LocalDataTest {
    private final LocalData data = LocalData.instance();

    @Before
    public void newProcess() throws Exception {
        Host.player(3);
    }

    @Test
    public void restrictedSetClampsToGivenBounds() {
        data.setToVariableFloatRestricted("Restricted", -5, 0f, 100f);
        assertEquals(0, data.getVariableFloat("Restricted"), 0);
        data.setToVariableFloatRestricted("Restricted", 101, 0f, 100f);
        assertEquals(100, data.getVariableFloat("Restricted"), 0);
        // A null lower bound leaves that side open, so -5 is stored unchanged.
        data.setToVariableFloatRestricted("Restricted", -5, null, 100f);
        assertEquals(-5, data.getVariableFloat("Restricted"), 0);

        data.setVariableFloat("Restricted", 10);
        data.addToVariableFloatRestricted("Restricted", 95, 0f, 100f);
        assertEquals(100, data.getVariableFloat("Restricted"), 0);
    }

    @Test
    public void needsStayWithinZeroAndHundred() {
        data.setFood(-3);
        assertEquals(0, data.getFood(), 0);
        data.setClean(50);
        data.addClean(200);
        assertEquals(100, data.getClean(), 0);
        data.setSleep(20);
        data.addSleep(-30);
        assertEquals(0, data.getSleep(), 0);
        data.setHappy(90);
        // For a need such as Happy, the bounds given in the call are not the ones applied: null
        // still caps at 100 (90 + 30 → 100), and a lower bound of 80 still lets 100 − 30 reach 70.
        data.addToVariableFloatRestricted(LocalData.Happy, 30, null, null);
        assertEquals(100, data.getHappy(), 0);
        data.addToVariableFloatRestricted(LocalData.Happy, -30, 80f, null);
        assertEquals(70, data.getHappy(), 0);
    }

    @Test
    public void storeParamClampsItsSum() {
        // The key is new, so the first get() can only come from the default 3f; adds then stay
        // within 0..3 (3 − 1 = 2, 2 + 5 → 3, 3 − 10 → 0).
        BaseStoreParam tries = new BaseStoreParam("Tries." + UUID.randomUUID(), 3f).setMax(3f).setMin(0f);
        assertEquals(3, tries.get(), 0);
        tries.add(-1f);
        assertEquals(2, tries.get(), 0);
        tries.add(5f);
        assertEquals(3, tries.get(), 0);
        tries.add(-10f);
        assertEquals(0, tries.get(), 0);

        BaseStoreParam free = new BaseStoreParam("Free." + UUID.randomUUID(), 0f);
        free.add(-10f);
        assertEquals(-10, free.get(), 0);
    }

    @Test
    public void changesAreReportedWithDifferenceAndTotal() {
        List<String> reports = new ArrayList<>();
        data.setMoney(100);
        data.setHappy(90);
        data.addDataUpdatedListener((name, diff, total) -> reports.add(name + " " + diff + " " + total));

        // The listener gets the change that was applied, not the one asked for: Happy was asked
        // for +30 but could rise only 10 to reach 100, and a key never set before counts from 0,
        // so 7 is both the difference and the total.
        data.addMoney(-30);
        data.addHappy(30);
        String fresh = "Fresh." + UUID.randomUUID();
        data.setVariableFloat(fresh, 7);
        assertEquals("Money -30.0 70.0", reports.get(0));
        assertEquals("Happy 10.0 100.0", reports.get(1));
        assertEquals(fresh + " 7.0 7.0", reports.get(2));
        // The sets made before the listener was added produce no reports.
        assertEquals(3, reports.size());
    }
}
