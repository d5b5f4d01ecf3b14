package com.telvifen.myanimegirl2.liveWalpaper;

import com.telvifen.myanimegirl2.Host;
import com.telvifen.myanimegirl2.ShadowJniBridgeJava;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * README's wallpaper start: Robolectric plays the system. It creates Live2DWallpaperService and
 * its engine on the engine's surface holder, draws one frame through the renderer the engine was
 * given, and prints the scene the renderer stand-in holds. Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
public class StartWallpaper {

    @Test
    public void start() throws Exception {
        Host.showWallpaper();

        System.out.println("Wallpaper scene: background " + ShadowJniBridgeJava.background
                + ", model " + ShadowJniBridgeJava.model
                + ", clothes " + ShadowJniBridgeJava.clothes
                + ", frames drawn " + ShadowJniBridgeJava.framesDrawn);
    }
}
