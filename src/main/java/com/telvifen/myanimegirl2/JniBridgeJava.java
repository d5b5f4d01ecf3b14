/*
 * Static bridge between Java and the native JniBridge library. Java declares native methods for
 * the renderer lifecycle, for model, background, emotion and parameter control, and for touch
 * input, while native code calls back into LoadFile and CallbackTouchArea. The library loads in
 * the static initializer, so it is linked before any method of the class runs. The enum overloads
 * pass each constant's name() to the matching string version.
 */
package com.telvifen.myanimegirl2;

import android.content.Context;
import android.util.Log;

public class JniBridgeJava
{
    /**
     * Stored by SetContext and used by LoadFile, so SetContext must be called before native code
     * requests a file.
     */
    private static Context _context;

    public static void SetContext(Context context)
    {
        _context = context;
    }

    public static byte[] LoadFile(final String path)
    {
        // Delegates to Tools.loadFile with the stored context; the path is passed through
        // unchanged.
        return Tools.loadFile(path, _context);
    }

    // called from native code; forwards the touch to the UI thread
    public static void CallbackTouchArea(final String touchZone)
    {
        Log.d("mylog_java", "native callback: " + touchZone);
        Tools.executeInUi(() -> {
            // The zone string reaches CharacterScene unchanged, through the captured final
            // parameter.
            CharacterScene.instance().CallbackTouchArea(touchZone);
        });
    }

    private static final String LIBRARY_NAME = "JniBridge";
    /**
     * Runs once when the class is first initialized; if the library cannot be loaded,
     * System.loadLibrary throws UnsatisfiedLinkError and the class fails to initialize.
     */
    static
    {
        System.loadLibrary(LIBRARY_NAME);
    }

    public static native void preloadTexture(String modelName, String expFile);
    public static native void setCaching(boolean mode);
    public static native void destroyInstance();
    public static native boolean isInstanceExist();
    public static native void clearCache();
    public static native void setRenderBackgroundInFront(boolean b);
    public static native void setResourcePath(String path);

    public static native void nativeOnSurfaceCreated();
    public static native void nativeOnStop();
    public static native void nativeOnPause();
    public static native void nativeOnSurfaceChanged(int width, int height);
    public static native void nativeOnDestroy();

    public static native void nativeOnDrawFrame();

    public static native void loadAndSetBackground(String bgName);
    public static native void setEmotionInstant(String emotionStr);
    public static native void setEmotion(String emotionStr);
    public static native void stopAllMotions();

    public static native void setDefaultEmotion(String emotionStr);
    public static native void setParameter(String paramName, float value);
    public static native void unsetParameter( String paramName);
    public static native void setClothes(String modelName, String clothName);
    public static native void setBackground(String bgName);
    public static native void setModel(String modelName);
    public static native void addModel(String modelName);
    public static native void addBackground(String bgName);


    /**
     * The native side receives the enum constant's declared name, so renaming a constant in Defs
     * changes the string native code sees and needs a matching change there.
     */
    public static void addModel(Defs.Models model) {
        addModel(model.name());
    }
    public static void addBackground(Defs.Backgrounds background) {
        addBackground(background.name());
    }
    public static void setModel(Defs.Models model) {
        setModel(model.name());
    }
    public static void setEmotion(Defs.Emotions emotion) {
        setEmotion(emotion.name());
    }
    public static void setDefaultEmotion(Defs.Emotions emotion) {
        setDefaultEmotion(emotion.name());
    }
    public static void setEmotionInstant(Defs.Emotions emotion) {
        setEmotionInstant(emotion.name());
    }

    public static void setParameter(Defs.Live2dParams paramName, float value) {
        setParameter(paramName.name(), value);
    }
    public static void unsetParameter( Defs.Live2dParams paramName) {
        unsetParameter(paramName.name());
    }

    /**
     * Only the clothes argument is an enum; the first string is passed through as given.
     */
    public static void setClothes(String paramName, Defs.ClothesType clothes) {
        setClothes(paramName, clothes.name());
    }
    public static void setBackground(Defs.Backgrounds bgName) {
        setBackground(bgName.name());
    }

    public static native void nativeOnTouchesBegan(float posX, float posY);
    public static native void nativeOnTouchesMoved(float posX, float posY);
    public static native void nativeOnTouchesEnded(float posX, float posY);
}
