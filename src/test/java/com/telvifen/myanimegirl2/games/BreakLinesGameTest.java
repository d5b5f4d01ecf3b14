/*
 * Drives BreakLinesGame and GameEngine under Robolectric, reaching private members by reflection.
 * One test checks that a soft segment is broken by one collision pass and not counted again. The
 * other checks that starting and destroying the draw thread keeps the default uncaught exception
 * handler that the test host set.
 */
package com.telvifen.myanimegirl2.games;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.RectF;

import com.telvifen.myanimegirl2.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class BreakLinesGameTest {

    /**
     * Sets a private field by name. getDeclaredField looks only at fields declared on the owner's
     * own runtime class, so a field inherited from a superclass throws NoSuchFieldException.
     */
    private static void set(Object owner, String name, Object value) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        field.set(owner, value);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aSegmentUnderTheHeroBreaksOnlyOnce() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        BreakLinesGame game = new BreakLinesGame(activity, result -> { });
        game.start();
        // Segment is an inner class whose constructor takes the enclosing BreakLinesGame, so the
        // game instance must be passed to newInstance.
        Constructor<?> newSegment = Class.forName(BreakLinesGame.class.getName() + "$Segment")
                .getDeclaredConstructor(BreakLinesGame.class);
        newSegment.setAccessible(true);
        Object segment = newSegment.newInstance(game);
        set(segment, "mRectF", new RectF(0, 0, 50, 50));
        set(segment, "mType", BreakLinesGame.TypeLine.Soft);
        ((List<Object>) Host.field(game, BreakLinesGame.class, "mSegments")).add(segment);
        Method checkCollision = BreakLinesGame.class.getDeclaredMethod("checkCollision");
        checkCollision.setAccessible(true);

        // The first pass is expected to turn the Soft segment Broken and set mCurrentTime to
        // 12000.
        checkCollision.invoke(game);
        assertEquals(BreakLinesGame.TypeLine.Broken, Host.field(segment, segment.getClass(), "mType"));
        assertEquals(12000L, Host.field(game, BreakLinesGame.class, "mCurrentTime"));

        set(game, "mIsHeroStumbled", false);   // the next pass
        // The stumble flag was cleared before this pass, so mCurrentTime staying at 12000 shows
        // that the already broken segment does not count again.
        checkCollision.invoke(game);
        assertEquals(12000L, Host.field(game, BreakLinesGame.class, "mCurrentTime"));
    }

    @Test
    public void theDrawThreadLeavesTheProcessHandlerAlone() throws Exception {
        Host.newProcess();
        GameEngine engine = new GameEngine(Robolectric.buildActivity(Activity.class).setup().get());
        // The first update call counts this down, so a successful await proves the draw thread ran
        // at least one frame within five seconds.
        CountDownLatch running = new CountDownLatch(1);
        engine.addDrawing(new GameEngine.DrawObject() {
            public void draw(Canvas c) { }
            public void update(long nTime) { running.countDown(); }
        });
        engine.surfaceCreated(engine.getHolder());
        assertTrue(running.await(5, TimeUnit.SECONDS));
        engine.destroy();

        // assertSame checks identity, so any other handler left in place by the engine's thread
        // fails this check.
        assertSame(Host.PlatformHandler, Thread.getDefaultUncaughtExceptionHandler());
    }
}
