/*
 * Shows the wallpaper with a saved outfit and checks the scene recorded by the renderer shadow. It
 * then changes clothes in the app's wardrobe and checks that the wallpaper picks up the change.
 */
package com.telvifen.myanimegirl2.liveWalpaper;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.telvifen.myanimegirl2.Host;
import com.telvifen.myanimegirl2.MainActivity;
import com.telvifen.myanimegirl2.R;
import com.telvifen.myanimegirl2.ShadowJniBridgeJava;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LiveWallpaperJobTest {

    @Test
    public void wallpaperShowsSavedClothesAndFollowsTheAppsChange() throws Exception {
        // The saved Casual value of 4 is expected to show as Clothes2, and exactly one frame is
        // expected after showing.
        Host.data().setVariableFloat("Casual", 4);
        Host.showWallpaper();
        assertEquals("LivingRoom", ShadowJniBridgeJava.background);
        assertEquals("zakaz", ShadowJniBridgeJava.model);
        assertEquals("Clothes2", ShadowJniBridgeJava.clothes.get("Casual"));
        assertEquals(1, ShadowJniBridgeJava.framesDrawn);

        MainActivity activity = Host.home(3);
        activity.findViewById(R.id.wardrobe_button).performClick();
        activity.findViewById(R.id.menu_item_1).performClick();
        // The recorded clothes are cleared first, so a CasualDefault seen after idling the main
        // looper must have been sent after the wardrobe tap.
        ShadowJniBridgeJava.clothes.clear();
        shadowOf(getMainLooper()).idle();
        assertEquals("CasualDefault", ShadowJniBridgeJava.clothes.get("Casual"));
    }
}
