/*
 * Drives a home screen through touches and hit-area callbacks. Touch events must reach the native
 * renderer in order, and each hit area must set an emotion, a happiness change or a phrase. A
 * second head drag right after the first must set no emotion, and once the game screen is left,
 * touches must stop reaching the renderer.
 */
package com.telvifen.myanimegirl2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CharacterTouchJobTest {

    /**
     * Keeps only the touch messages logged under the JniBridge tag, so other bridge logs don't
     * change the count of renderer calls.
     */
    private static List<String> rendererCalls() {
        List<String> calls = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("JniBridge")) {
            if (item.msg.startsWith("nativeOnTouches")) {
                calls.add(item.msg);
            }
        }
        return calls;
    }

    private static void touch(MainActivity activity, int action, float x, float y) {
        activity.onTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    private static String phrase(MainActivity activity) {
        return ((TextView) activity.findViewById(R.id.phrase_text)).getText().toString();
    }

    @Test
    public void touchesReachTheRendererAndHitAreasBringReactions() throws Exception {
        MainActivity activity = Host.home(3);
        touch(activity, MotionEvent.ACTION_DOWN, 10, 20);
        touch(activity, MotionEvent.ACTION_MOVE, 15, 25);
        touch(activity, MotionEvent.ACTION_UP, 15, 25);
        assertEquals(Arrays.asList("nativeOnTouchesBegan 10.0,20.0", "nativeOnTouchesMoved 15.0,25.0",
                "nativeOnTouchesEnded 15.0,25.0"), rendererCalls());

        JniBridgeJava.CallbackTouchArea("HitAreaTummy");
        assertEquals("Surprise", ShadowJniBridgeJava.emotion);

        LocalData.instance().setHappy(50);
        JniBridgeJava.CallbackTouchArea("HitAreaBoobs");
        // Happiness goes from 50 to 47, so this hit area costs three points.
        assertEquals(47f, LocalData.instance().getHappy(), 0);
        assertTrue(Arrays.asList("Hey! Hands to yourself!", "W-what are you doing?!").contains(phrase(activity)));

        JniBridgeJava.CallbackTouchArea("EyeTrackingStart");
        assertTrue(Arrays.asList("What are you looking at?", "Is there something on my face?").contains(phrase(activity)));

        // CharacterScene times the drags with System.currentTimeMillis, the wall clock, which
        // Robolectric's looper does not advance.
        Thread.sleep(2100);
        JniBridgeJava.CallbackTouchArea("DragHead");
        assertEquals("Shy", ShadowJniBridgeJava.emotion);
        // Clearing the recorded emotion lets the next assertion see whether the second drag set
        // one at all.
        ShadowJniBridgeJava.emotion = null;
        JniBridgeJava.CallbackTouchArea("DragHead");
        assertNull(ShadowJniBridgeJava.emotion);

        activity.findViewById(R.id.back_game_screen).performClick();
        touch(activity, MotionEvent.ACTION_DOWN, 10, 20);
        // The count stays at three because the touch made after leaving the game screen adds no
        // renderer call.
        assertEquals(3, rendererCalls().size());
    }
}
