/*
 * Live wallpaper that renders one fixed scene: the LivingRoom background and the zakaz model in
 * default Casual clothes. The service's onCreate prepares shared state and listens for
 * clothes-change broadcasts from the app. Each surface creation destroys the native instance and
 * rebuilds it with these sources.
 */
package com.telvifen.myanimegirl2.liveWalpaper;

import android.opengl.GLSurfaceView;
import android.util.Log;

import com.telvifen.myanimegirl2.Defs;
import com.telvifen.myanimegirl2.DialogLoader;
import com.telvifen.myanimegirl2.JniBridgeJava;
import com.telvifen.myanimegirl2.LocalData;
import com.telvifen.myanimegirl2.R;
import com.telvifen.myanimegirl2.instruments.ProcessEventReceiver;
import com.telvifen.myanimegirl2.jniNative.Live2dGLRenderer;
import com.telvifen.myanimegirl2.menu.WardrobeController;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class Live2DWallpaperService extends OpenGLES2WallpaperService {

    private ProcessEventReceiver mAppReceiver;

    @Override
    GLSurfaceView.Renderer getNewRenderer() {
        return new WallpaperLive2dGLRenderer();
    }

    /**
     * Adds a reset of the native instance before the base renderer forwards surface calls.
     */
    class WallpaperLive2dGLRenderer extends Live2dGLRenderer
    {
        void init()
        {
            JniBridgeJava.destroyInstance();
            setSources();
        }

        @Override
        public void onSurfaceCreated(GL10 gl, EGLConfig config) {
            init();

            super.onSurfaceCreated(gl, config);
        }

        @Override
        public void onSurfaceChanged(GL10 gl, int width, int height) {
            // If the native instance is gone when only the size changes, it is rebuilt and its
            // surface-created step is run before the new size is passed on.
            if(!JniBridgeJava.isInstanceExist()) {
                init();
                JniBridgeJava.nativeOnSurfaceCreated();
            }
            super.onSurfaceChanged(gl, width, height);
        }
    }

    void setSources()
    {
        JniBridgeJava.addBackground(Defs.Backgrounds.LivingRoom);
        JniBridgeJava.setBackground(Defs.Backgrounds.LivingRoom);

        JniBridgeJava.addModel(Defs.Models.zakaz);
        JniBridgeJava.setModel(Defs.Models.zakaz);

        WardrobeController.SetDefaultClothes(Defs.ClothesType.Casual);
    }

    private void setClothesChangedReceiver()
    {
        mAppReceiver = new ProcessEventReceiver(Defs.GlobalContext, Defs.Events.OnClothesChanged);
        // An event without an "index" extra yields -1. This value, and any index outside Clothes,
        // is ignored.
        mAppReceiver.register(intent -> {
            Log.d("Live2DWallpaperService", "onReceive");

            int index = intent.getIntExtra("index", -1);
            if (index < 0 || index >= WardrobeController.Clothes.length)
                return;

            WardrobeController.ChangeDefaultClothesSilent(index);
        });
    }

    @Override
    public void onCreate() {
        super.onCreate();

        Log.d("Live2DWallpaperService", "onCreate");
        // Set before LocalData, the native context and dialog loading, which all run after it in
        // this method.
        Defs.GlobalContext = getApplicationContext();
        LocalData.instance().onCreate();

        JniBridgeJava.SetContext(Defs.GlobalContext);

        DialogLoader.instance().loadDialogs(Defs.GlobalContext, R.xml.new_dialogs);

        setClothesChangedReceiver();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        Log.d("Live2DWallpaperService", "onDestroy");
        JniBridgeJava.nativeOnStop();
        JniBridgeJava.nativeOnDestroy();

        // Balances the register made in onCreate.
        mAppReceiver.unregister();
    }
}
