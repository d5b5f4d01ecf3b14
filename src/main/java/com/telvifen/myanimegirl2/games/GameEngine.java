/*
 * Hosts a SurfaceView whose render loop runs on its own DrawThread. Each pass measures the
 * milliseconds since the previous pass and calls update with that delta on every registered
 * DrawObject. It then locks the surface canvas, fills it with the background color, draws each
 * object and posts the canvas. The object list is shared between addDrawing/removeDrawing callers
 * and the draw thread, which reads it by index on each pass. surfaceCreated stops any earlier
 * thread and starts a fresh one; surfaceDestroyed and destroy stop it by clearing its flags, so
 * the loop ends at its next check.
 */
package com.telvifen.myanimegirl2.games;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Build;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.telvifen.myanimegirl2.RemoteLog;
import com.telvifen.myanimegirl2.Tools;

import java.util.ArrayList;

public class GameEngine extends SurfaceView implements SurfaceHolder.Callback {
    private final String TAG = "GameEngine";
    private AlertDialog mDialog;
    private AlertDialog.Builder mDialogBuilder;
    private DrawThread mDrawThread;
    private ArrayList<DrawObject> drawObjects;

    /**
     * These flags belong to the view, not the thread, so each exception type is reported at most
     * once per GameEngine, even across surface recreations.
     */
    private boolean mIllegalArgumentExceptionHappen = false;
    private boolean mIllegalStateExceptionHappen = false;

    public void destroy() {
        surfaceDestroyed(this.getHolder());
    }

    public void addDrawing(DrawObject drawObject) {
        this.drawObjects.add(drawObject);
    }

    public void removeDrawing(DrawObject drawObject) {
        this.drawObjects.remove(drawObject);
    }

    /**
     * clearCanvas unboxes this every frame, so it must stay non-null.
     */
    private Integer mWindowBackgroundColor;

    public void setBackgroundColor(Integer backGroundColor) {
        mWindowBackgroundColor = backGroundColor;
    }

    public Integer getBackgroundColor() {
        return mWindowBackgroundColor;
    }

    public GameEngine(Context context) {
        super(context);
        getHolder().addCallback(this);
        mWindowBackgroundColor = Color.BLACK;
        drawObjects = new ArrayList<DrawObject>();
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        if (mDrawThread != null) {
            // An earlier thread is told to stop before a new one replaces it; it is not joined.
            mDrawThread.destroyGame();
        }
        mDrawThread = new DrawThread();
        mDrawThread.init(getHolder());
        mDrawThread.setDrawable(true);
        mDrawThread.start();
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        mDrawThread.destroyGame();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The view takes the full size offered by both specs whatever their mode. For example, an
        // AT_MOST width of 800 gives 800.
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);

        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        setMeasuredDimension(widthSize, heightSize);
    }

    /**
     * On each frame, update receives the elapsed milliseconds before draw is called with the
     * locked canvas.
     */
    interface DrawObject {

        void draw(Canvas c);
        //logic for object
        void update(long nTime);
    }

    private class DrawThread extends Thread implements Thread.UncaughtExceptionHandler {
        private SurfaceHolder mSurfaceHolder;
        /**
         * Volatile because other threads change these flags while the loop reads them.
         */
        private volatile boolean mRunning = true;
        private volatile boolean mDrawableFlag = false;
        private long mPrevTime;

        public synchronized void destroyGame() {
            // Drawing is turned off first, so the current pass stops drawing further objects; the
            // loop then exits at its next check.
            setDrawable(false);
            setRunning(false);
        }

        public void init(SurfaceHolder surfaceHolder) {
            this.mSurfaceHolder = surfaceHolder;
            // Seeding the previous time here makes the first delta count from init, not from zero.
            this.mPrevTime = System.currentTimeMillis();
        }

        public void setRunning(boolean flag) {
            this.mRunning = flag;
        }

        public void setDrawable(boolean flag) {
            mDrawableFlag = flag;
        }

        public void run() {
            // This thread's own errors are reported here; the other threads keep the process's
            // default handler.
            setUncaughtExceptionHandler(this);

            if (mSurfaceHolder == null) {
                return;
            }
            Canvas c;
            // On this one device model, the thread waits 500 ms before its first pass.
            if (Build.BRAND.equalsIgnoreCase("google") && Build.MANUFACTURER.equalsIgnoreCase("asus")
                    && Build.MODEL.equalsIgnoreCase("Nexus 7")) {
                Log.w(TAG, "Sleep 500ms (Device: Asus Nexus 7)");
                Tools.threadSleepSafe(500);
            }

            while (mRunning) {
                long nTime = System.currentTimeMillis();
                // For example, passes at 1000 and 1016 ms give update a delta of 16. The time is
                // recorded even while drawing is off, so resuming does not produce one large
                // delta.
                long delta = nTime - mPrevTime;
                mPrevTime = nTime;
                // While drawing is off, the loop keeps spinning without updating or drawing
                // objects.
                if (mDrawableFlag) {
                    for (int id = 0; id < drawObjects.size(); id++) {
                        drawObjects.get(id).update(delta);
                    }
                    c = null;
                    try {
                        c = surfaceDraw();
                    } catch (Exception e) {
                        Log.e(TAG, "[Drawing Thread]", e);
                    } finally {
                        // Only a non-null canvas from surfaceDraw is posted; if surfaceDraw
                        // throws, c stays null and nothing is posted.
                        if (c != null && mSurfaceHolder != null) {
                            try {
                                mSurfaceHolder.unlockCanvasAndPost(c);
                            } catch (IllegalArgumentException e) {
                                // report only the first occurrence
                                if (!mIllegalArgumentExceptionHappen) {
                                    mIllegalArgumentExceptionHappen = true;
                                    RemoteLog.sendException(e);
                                }
                            } catch (IllegalStateException e) {
                                if (!mIllegalStateExceptionHappen) {
                                    mIllegalStateExceptionHappen = true;
                                    RemoteLog.sendException(e);
                                }
                            }
                        }
                    }

                }
            }
        }

        @Override
        public void uncaughtException(Thread thread, Throwable ex) {
            RemoteLog.sendException(ex);
        }

        private Canvas surfaceDraw() {
            Canvas c = null;
            Surface surface = mSurfaceHolder.getSurface();
            // A missing or invalid surface yields null, so that pass posts nothing.
            if (surface != null && surface.isValid()) {
                synchronized (mSurfaceHolder) {
                    c = mSurfaceHolder.lockCanvas();
                    if (c != null) {
                        // A failing draw still returns the locked canvas, so that it is posted.
                        try {
                            clearCanvas(c);

                            for (int id = 0; id < drawObjects.size(); id++) {
                                // Rechecked for each object, so a destroyGame call mid-frame stops
                                // the remaining draws while the canvas is still returned for
                                // posting.
                                if (mRunning && mDrawableFlag)
                                    drawObjects.get(id).draw(c);
                            }
                        } catch (Exception e) {
                            Log.e(TAG, "[Drawing Thread]", e);
                        }
                    }
                }
            }
            return c;
        }

        private void clearCanvas(Canvas c) {
            c.drawColor(GameEngine.this.mWindowBackgroundColor);
        }

    }


}
