/*
 * Forwards GLSurfaceView lifecycle and frame calls to the native renderer. After each drawn frame
 * it invokes an optional callback that other threads may set or clear.
 */
package com.telvifen.myanimegirl2.jniNative;

import android.opengl.GLSurfaceView;

import com.telvifen.myanimegirl2.JniBridgeJava;
import com.telvifen.myanimegirl2.Tools;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class Live2dGLRenderer implements GLSurfaceView.Renderer {

    /**
     * Set from other threads and read on the GL thread.
     */
    private volatile Tools.Lambda mCallbackFrameIsDrawn;

    public void setCallbackFrameIsDrawn(Tools.Lambda l)
    {
        mCallbackFrameIsDrawn = l;
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {

        JniBridgeJava.nativeOnSurfaceCreated();
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        JniBridgeJava.nativeOnSurfaceChanged(width, height);
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        JniBridgeJava.nativeOnDrawFrame();

        // Read once into a local, so a concurrent clear between the null check and the call cannot
        // cause a NullPointerException. The callback runs on the GL thread after every frame until
        // it is cleared.
        Tools.Lambda callback = mCallbackFrameIsDrawn;
        if(callback != null)
            callback.call();
    }
}
