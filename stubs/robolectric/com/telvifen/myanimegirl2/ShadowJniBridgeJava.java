/*
 * Keeps the last scene state in public static fields that tests read directly; the fields persist
 * from one test to the next until reset() clears them, which is why WardrobeControllerTest calls
 * reset() in setUp.
 */
package com.telvifen.myanimegirl2;

import android.util.Log;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Live2D native renderer library JniBridge, which is not rebuilt here. A
 * Robolectric shadow of JniBridgeJava, registered in robolectric.properties: it replaces the
 * System.loadLibrary and the native methods, keeps what the app last set (model, background,
 * clothes per type, emotion, parameters) and logs each call under the tag "JniBridge". It draws
 * nothing and has no hit test of its own, so it reports no touch areas.
 */
@Implements(className = "com.telvifen.myanimegirl2.JniBridgeJava")
public class ShadowJniBridgeJava {
    private static final String TAG = "JniBridge";

    public static String model;
    public static String background;
    public static String emotion;
    public static String defaultEmotion;
    /** Clothes file name per clothes type name. */
    public static final Map<String, String> clothes = new HashMap<>();
    public static final Map<String, Float> parameters = new HashMap<>();
    public static boolean backgroundInFront;
    public static int framesDrawn;
    private static boolean instanceExists;

    /** Forgets the scene, as a new process would. */
    public static void reset() {
        model = background = emotion = defaultEmotion = null;
        clothes.clear();
        parameters.clear();
        backgroundInFront = false;
        framesDrawn = 0;
        instanceExists = false;
    }

    private static void log(String call) {
        Log.d(TAG, call);
    }

    /**
     * Robolectric runs this empty body in place of JniBridgeJava's static initializer, so no
     * native library is loaded.
     */
    @Implementation
    protected static void __staticInitializer__() {
    }

    @Implementation
    protected static void preloadTexture(String modelName, String expFile) {
        log("preloadTexture " + modelName + " " + expFile);
    }

    @Implementation
    protected static void setCaching(boolean mode) {
        log("setCaching " + mode);
    }

    @Implementation
    protected static void destroyInstance() {
        log("destroyInstance");
        instanceExists = false;
    }

    @Implementation
    protected static boolean isInstanceExist() {
        return instanceExists;
    }

    @Implementation
    protected static void clearCache() {
        log("clearCache");
    }

    @Implementation
    protected static void setRenderBackgroundInFront(boolean b) {
        log("setRenderBackgroundInFront " + b);
        backgroundInFront = b;
    }

    @Implementation
    protected static void setResourcePath(String path) {
        log("setResourcePath " + path);
    }

    @Implementation
    protected static void nativeOnSurfaceCreated() {
        log("nativeOnSurfaceCreated");
        instanceExists = true;
    }

    @Implementation
    protected static void nativeOnStop() {
        log("nativeOnStop");
    }

    @Implementation
    protected static void nativeOnPause() {
        log("nativeOnPause");
    }

    @Implementation
    protected static void nativeOnSurfaceChanged(int width, int height) {
        log("nativeOnSurfaceChanged " + width + "x" + height);
    }

    @Implementation
    protected static void nativeOnDestroy() {
        log("nativeOnDestroy");
        instanceExists = false;
    }

    @Implementation
    protected static void nativeOnDrawFrame() {
        framesDrawn++;
    }

    @Implementation
    protected static void loadAndSetBackground(String bgName) {
        setBackground(bgName);
    }

    @Implementation
    protected static void setEmotionInstant(String emotionStr) {
        log("setEmotionInstant " + emotionStr);
        emotion = emotionStr;
    }

    @Implementation
    protected static void setEmotion(String emotionStr) {
        log("setEmotion " + emotionStr);
        emotion = emotionStr;
    }

    @Implementation
    protected static void stopAllMotions() {
        log("stopAllMotions");
    }

    @Implementation
    protected static void setDefaultEmotion(String emotionStr) {
        log("setDefaultEmotion " + emotionStr);
        defaultEmotion = emotionStr;
    }

    @Implementation
    protected static void setParameter(String paramName, float value) {
        log("setParameter " + paramName + " " + value);
        parameters.put(paramName, value);
    }

    @Implementation
    protected static void unsetParameter(String paramName) {
        log("unsetParameter " + paramName);
        parameters.remove(paramName);
    }

    /** The app passes the clothes' file name first and the clothes type second. */
    @Implementation
    protected static void setClothes(String clothName, String clothesType) {
        log("setClothes " + clothName + " " + clothesType);
        clothes.put(clothesType, clothName);
    }

    @Implementation
    protected static void setBackground(String bgName) {
        log("setBackground " + bgName);
        background = bgName;
    }

    @Implementation
    protected static void setModel(String modelName) {
        log("setModel " + modelName);
        model = modelName;
    }

    @Implementation
    protected static void addModel(String modelName) {
        log("addModel " + modelName);
    }

    @Implementation
    protected static void addBackground(String bgName) {
        log("addBackground " + bgName);
    }

    @Implementation
    protected static void nativeOnTouchesBegan(float posX, float posY) {
        log("nativeOnTouchesBegan " + posX + "," + posY);
    }

    @Implementation
    protected static void nativeOnTouchesMoved(float posX, float posY) {
        log("nativeOnTouchesMoved " + posX + "," + posY);
    }

    @Implementation
    protected static void nativeOnTouchesEnded(float posX, float posY) {
        log("nativeOnTouchesEnded " + posX + "," + posY);
    }
}
