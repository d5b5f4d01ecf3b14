package com.telvifen.myanimegirl2;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ConfigurationInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.opengl.GLSurfaceView;
import android.service.wallpaper.WallpaperService;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.telvifen.myanimegirl2.liveWalpaper.GLWallpaperService;
import com.telvifen.myanimegirl2.liveWalpaper.Live2DWallpaperService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The host's part, as a phone would play it: a new process, media the device can play, time
 * passing, and the GL thread that calls the app's renderer once a GL view is shown.
 */
public class Host {
    public static final String ConsumedTimeKey = "TagPeriodConsumeMs.ResourceConsumer";
    /**
     * The errors that reached the platform's default handler, which on a device ends the process.
     */
    public static final List<Throwable> processEndedBy = new ArrayList<>();
    public static final Thread.UncaughtExceptionHandler PlatformHandler = (t, e) -> processEndedBy.add(e);

    public static LocalData data() {
        Defs.GlobalContext = RuntimeEnvironment.getApplication();
        return LocalData.instance();
    }

    /**
     * A new process starts without the in-memory state that the app's singletons keep from
     * earlier tests; what LocalData stored stays.
     */
    public static void newProcess() throws Exception {
        LocalData data = data();
        ((List<?>) field(data, LocalData.class, "mDataChangedListeners")).clear();
        ((Map<?, ?>) field(DialogLoader.instance(), DialogLoader.class, "dialogs")).clear();
        ((Map<?, ?>) field(Tools.AddResourceForAction.instance(), Tools.AddResourceForAction.class,
                "mNumActionsHappened")).clear();
        clearInstance(GameScreenManager.class);
        clearInstance(MenuController.class);
        ShadowJniBridgeJava.reset();
        processEndedBy.clear();
        Thread.setDefaultUncaughtExceptionHandler(PlatformHandler);
        // Robolectric inflates AlertDialog.Builder.setView(layoutId) with the application, not the
        // dialog's themed context as a device does: give it the app's theme.
        RuntimeEnvironment.getApplication().setTheme(R.style.Theme_AppCompat_Light_NoActionBar);
    }

    /**
     * A new process of a player, awake and not muted, whose next start is launch number
     * {@code launch}; 1 is the first start after install.
     */
    public static LocalData player(int launch) throws Exception {
        newProcess();
        LocalData data = data();
        data.setVariableFloat("TimerAppOpened", launch - 1);
        data.setActive(LocalData.FirstStartApp, launch > 1);
        data.setSleeping(false);
        data.setMute(false);
        data.setVariableLong(ConsumedTimeKey, System.currentTimeMillis());
        return data;
    }

    /**
     * Starts MainActivity in a new process, with what LocalData stored.
     */
    public static ActivityController<MainActivity> launch() throws Exception {
        newProcess();
        playableMedia();
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    public static ActivityController<MainActivity> launch(int launch) throws Exception {
        player(launch);
        playableMedia();
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    /**
     * The player taps Play and the character's first frame is drawn.
     */
    public static MainActivity openHome(MainActivity activity) throws Exception {
        activity.findViewById(R.id.start_menu_home).performClick();
        drawFirstFrame(activity);
        return activity;
    }

    public static MainActivity home(int launch) throws Exception {
        return openHome(launch(launch).get());
    }

    private static void clearInstance(Class<?> type) throws Exception {
        Field field = type.getDeclaredField("mInstance");
        field.setAccessible(true);
        field.set(null, null);
    }

    public static List<String> shownTexts(View view) {
        List<String> texts = new ArrayList<>();
        if (view.getVisibility() == View.VISIBLE) {
            if (view instanceof TextView) {
                texts.add(((TextView) view).getText().toString());
            }
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    texts.addAll(shownTexts(((ViewGroup) view).getChildAt(i)));
                }
            }
        }
        return texts;
    }

    public static void playableMedia() {
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(100, 0));
    }

    /**
     * The system's part for the live wallpaper: in a new process, it creates the service and its engine on the
     * engine's surface holder and shows it; the GL thread draws one frame with the renderer the
     * engine was given.
     */
    public static void showWallpaper() throws Exception {
        newProcess();
        Live2DWallpaperService service = Robolectric.setupService(Live2DWallpaperService.class);
        supportsGlEs2(service);
        WallpaperService.Engine engine = service.onCreateEngine();
        engine.onCreate(engine.getSurfaceHolder());
        engine.onVisibilityChanged(true);
        drawFrame(rendererOf((GLSurfaceView) field(engine, GLWallpaperService.GLEngine.class,
                "mGLSurfaceView")));
    }

    /**
     * A device whose GPU runs OpenGL ES 2.0, as the wallpaper engine asks.
     */
    private static void supportsGlEs2(Context context) {
        ConfigurationInfo info = new ConfigurationInfo();
        info.reqGlEsVersion = 0x20000;
        shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE))
                .setDeviceConfigurationInfo(info);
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
