package com.telvifen.myanimegirl2.liveWalpaper;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.opengl.GLSurfaceView;
import android.service.wallpaper.WallpaperService;

import com.telvifen.myanimegirl2.Host;
import com.telvifen.myanimegirl2.MainActivity;
import com.telvifen.myanimegirl2.R;
import com.telvifen.myanimegirl2.ShadowJniBridgeJava;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LiveWallpaperJobTest {

    @Before
    public void renderer() {
        ShadowJniBridgeJava.reset();
    }

    @Test
    public void wallpaperShowsSavedClothesAndFollowsTheAppsChange() throws Exception {
        Host.data().setVariableFloat("Casual", 4);
        Live2DWallpaperService service = Robolectric.setupService(Live2DWallpaperService.class);
        Host.supportsGlEs2(service);
        WallpaperService.Engine engine = service.onCreateEngine();
        engine.onCreate(engine.getSurfaceHolder());
        engine.onVisibilityChanged(true);
        Host.drawFrame(Host.rendererOf((GLSurfaceView) Host.field(engine,
                GLWallpaperService.GLEngine.class, "mGLSurfaceView")));
        assertEquals("LivingRoom", ShadowJniBridgeJava.background);
        assertEquals("zakaz", ShadowJniBridgeJava.model);
        assertEquals("Clothes2", ShadowJniBridgeJava.clothes.get("Casual"));
        assertEquals(1, ShadowJniBridgeJava.framesDrawn);

        MainActivity activity = Host.home(3);
        activity.findViewById(R.id.wardrobe_button).performClick();
        activity.findViewById(R.id.menu_item_1).performClick();
        ShadowJniBridgeJava.clothes.clear();
        shadowOf(getMainLooper()).idle();
        assertEquals("CasualDefault", ShadowJniBridgeJava.clothes.get("Casual"));
    }
}
