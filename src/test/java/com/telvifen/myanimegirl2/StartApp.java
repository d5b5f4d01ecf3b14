package com.telvifen.myanimegirl2;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

/**
 * README's start: Robolectric plays the phone. It starts Launcher as the home screen would, lets
 * its 2 s pass, starts the MainActivity that Launcher asked for, prints the texts on screen and
 * saves a picture of the window as target/start.png. Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Host.playableMedia();
        Launcher launcher = Robolectric.buildActivity(Launcher.class).setup().get();
        Host.pass(Duration.ofSeconds(2));
        Intent started = shadowOf(launcher).getNextStartedActivity();

        MainActivity main = Robolectric.buildActivity(MainActivity.class, started).setup().get();
        Host.pass(Duration.ofMillis(100));

        View window = main.getWindow().getDecorView();
        System.out.println("Texts on screen:");
        for (String text : Host.shownTexts(window)) {
            if (!text.isEmpty()) {
                System.out.println("  " + text);
            }
        }
        Host.savePng(window, "start.png");
    }
}
