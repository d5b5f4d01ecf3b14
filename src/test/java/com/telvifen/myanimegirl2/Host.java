package com.telvifen.myanimegirl2;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.opengl.GLSurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;

/**
 * The host's part, as a phone would play it: media the device can play, time passing, and the GL
 * thread that calls the app's renderer once a GL view is shown.
 */
public class Host {

    public static void playableMedia() {
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(100, 0));
    }

    public static void pass(Duration time) {
        shadowOf(getMainLooper()).idleFor(time);
    }

    public static GLSurfaceView.Renderer rendererOf(GLSurfaceView view) throws Exception {
        return (GLSurfaceView.Renderer) field(view, GLSurfaceView.class, "mRenderer");
    }

    public static Object field(Object owner, Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    /**
     * The GL thread's part: creates the surface and draws one frame with the renderer.
     */
    public static void drawFrame(GLSurfaceView.Renderer renderer) {
        renderer.onSurfaceCreated(null, null);
        renderer.onSurfaceChanged(null, 1080, 1920);
        renderer.onDrawFrame(null);
        shadowOf(getMainLooper()).idle();
    }

    /**
     * Draws the first frame of the character's GL view, as the device does once Home shows.
     */
    public static void drawFirstFrame(MainActivity activity) throws Exception {
        FrameLayout live2d = activity.findViewById(R.id.live2d_layout);
        drawFrame(rendererOf((GLSurfaceView) live2d.getChildAt(0)));
    }

    public static void printTexts(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  [" + view.getClass().getSimpleName() + "] " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }

    public static void savePng(View view, String name) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File file = new File("target", name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved " + file.getAbsolutePath());
    }
}
