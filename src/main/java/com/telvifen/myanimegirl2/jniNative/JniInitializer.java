/*
 * Static glue between an Activity's lifecycle and the native Live2D side. onCreate builds a
 * GLSurfaceView with a Live2dGLRenderer and loads every background, every model and the saved
 * clothes into the native layer. It must run first, because every other method uses the static
 * view and renderer. onResume installs a one-shot per-frame callback, so the activity is told
 * once, on the UI thread, that the first frame has been drawn. Touches reach the native layer only
 * while the Home screen is showing.
 */
package com.telvifen.myanimegirl2.jniNative;

import android.app.Activity;
import android.opengl.GLSurfaceView;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.telvifen.myanimegirl2.Defs;
import com.telvifen.myanimegirl2.GameScreenManager;
import com.telvifen.myanimegirl2.JniBridgeJava;
import com.telvifen.myanimegirl2.LocalData;
import com.telvifen.myanimegirl2.MainActivity;
import com.telvifen.myanimegirl2.R;
import com.telvifen.myanimegirl2.Tools;
import com.telvifen.myanimegirl2.menu.WardrobeController;

public class JniInitializer {

    private static GLSurfaceView mSurfaceView;
    private static Live2dGLRenderer mGlRenderer;

    public static void onCreate(Activity context)
    {
        CreateSurfaceView(context);
        initNative(context);
    }

    public static void onResume(Activity context, boolean recreate)
    {
        mSurfaceView.onResume();

        // When recreate is true the shared surface view is attached again to the live2d layout.
        if(recreate)
        {
            FrameLayout layout = context.findViewById(R.id.live2d_layout);
            layout.addView(mSurfaceView);
        }

        // Reinstalled on each resume, so the started notice comes after the first frame drawn
        // following that resume.
        SetCallbackLive2dInited();
    }

    public static void onPause(Activity context)
    {
        mSurfaceView.onPause();

        JniBridgeJava.nativeOnStop();
    }

    public static void onDestroy()
    {
        JniBridgeJava.clearCache();
        JniBridgeJava.nativeOnDestroy();
    }

    public static void onTouchEvent(MotionEvent e) {

        if(GameScreenManager.instance().getCurrentScreen() != GameScreenManager.GameScreens.Home)
            return;

        float pointX = e.getX();
        float pointY = e.getY();

        // Actions other than down, up and move, such as cancel, are ignored.
        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                JniBridgeJava.nativeOnTouchesBegan(pointX, pointY);
                break;
            case MotionEvent.ACTION_UP:
                JniBridgeJava.nativeOnTouchesEnded(pointX, pointY);
                break;

            case MotionEvent.ACTION_MOVE:
                JniBridgeJava.nativeOnTouchesMoved(pointX, pointY);
                break;
        }
    }

    public static void setAlertBackground()
    {
        JniBridgeJava.setBackground(Defs.Backgrounds.ErrorMessage);
        JniBridgeJava.setRenderBackgroundInFront(true);
    }

    private static void SetCallbackLive2dInited() {
        // Runs on the GL thread. It clears itself first so that later frames do not repeat the
        // notice, then posts to the UI thread.
        mGlRenderer.setCallbackFrameIsDrawn(() -> {
            mGlRenderer.setCallbackFrameIsDrawn(null);

            Tools.executeInUi(() -> MainActivity.instance().onLive2dStarted());
        });
    }

    private static void CreateSurfaceView(Activity activity) {
        mGlRenderer = new Live2dGLRenderer();
        mSurfaceView = new GLSurfaceView(activity);
        // Requests an OpenGL ES 2.0 context. This must be set before setRenderer.
        mSurfaceView.setEGLContextClientVersion(2);
        mSurfaceView.setRenderer(mGlRenderer);
        mSurfaceView.setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
    }

    private static void initNative(Activity activity)
    {
        JniBridgeJava.SetContext(activity);
        JniBridgeJava.setResourcePath("");

        // Every background and every model is registered, so any of them can later be selected.
        for (Defs.Backgrounds background : Defs.Backgrounds.values()) {
            JniBridgeJava.addBackground(background);
        }

        for (Defs.Models model : Defs.Models.values()) {
            JniBridgeJava.addModel(model);
        }

        initClothes();
    }

    private static void initClothes()
    {
        Defs.ClothesType[] clothesTypes = Defs.ClothesType.values();

        for (int i = 0; i < clothesTypes.length; ++i)
        {
            // Each clothes type's saved value is stored as a float under the type's name and
            // truncated to an index into WardrobeController.Clothes, so it must be in range. For
            // example, 2.0 picks Clothes[2]; if its filename is "a", the texture path is
            // "zakaz/clothes/a.png", preloaded under the type's name.
            int index = LocalData.instance().getVariableFloat(clothesTypes[i].name()).intValue();
            JniBridgeJava.preloadTexture("zakaz/clothes/" + WardrobeController.Clothes[index].filename + ".png", clothesTypes[i].name());
        }
    }
}
