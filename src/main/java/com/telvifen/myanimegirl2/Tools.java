/*
 * Static helpers shared across the app: random picks, UI-thread dispatch, toasts, countdown timers
 * that drive a text label or a progress bar, delayed hiding of views, color filters, dialog
 * creation, asset loading and process queries. executeInUi is the route into the main thread for
 * work from other threads. It relies on Defs.GlobalContext and silently drops the action when that
 * context is absent. The nested AddResourceForAction singleton keeps its per-action counters in a
 * HashMap in memory, so its limits start over whenever the process restarts.
 */
package com.telvifen.myanimegirl2;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BlendMode;
import android.graphics.BlendModeColorFilter;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

public class Tools
{
    public static int getRandomIndex(int size)
    {
        // Returns -1 for size 0, otherwise an index from 0 to size-1; for size 4, a Math.random()
        // of 0.9 gives (int)3.6 = 3.
        if(size == 0)
            return -1;

        return (int) (Math.random() * size);
    }

    public static void setGlobalMute(Context context, boolean mute)
    {
        AudioManager audioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
        audioManager.setStreamMute(AudioManager.STREAM_MUSIC, mute);
    }

    public static String getString(int id)
    {
        return MainActivity.getContext().getString(id);
    }

    public static void startMessageAnimation(
            int value,
            ImageView imageView,
            TextView textView,
            Context context) {
        String valueStr = "";

        // The sign is always written out, so 0 shows as "+0" and -15 as "-15".
        if(value >= 0)
            valueStr = "+";
        else
            valueStr = "-";

        valueStr += Math.abs(value);
        textView.setText(valueStr);
        textView.setVisibility(View.VISIBLE);
        imageView.setVisibility(View.VISIBLE);

        // Each view gets its own Animation object loaded from the same resource, and HideDelay
        // hides both views again 2000 ms later.
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.msg_add_show);
        textView.startAnimation(animation);

        animation = AnimationUtils.loadAnimation(context, R.anim.msg_add_show);
        imageView.startAnimation(animation);

        HideDelay.hideDelayView(textView, 2000);
        HideDelay.hideDelayView(imageView, 2000);
    }

    public static String getRandomString(ArrayList<String> strings)
    {
        // An empty list or array throws here, because index 0 is then out of range.
        int index = (int) (Math.random() * strings.size());
        return strings.get(index);
    }

    public static String getRandomString(String[] strings)
    {
        int index = (int) (Math.random() * strings.length);
        return strings[index];
    }

    public static int random(int min, int max)
    {
        // The lower bound is inclusive and the upper exclusive: random(3, 7) uses range 4 and
        // returns 3 to 6, and max equal to min always returns min.
        int range = max - min;
        return (int)(Math.random() * range) + min;
    }

    public static void executeInUi(Runnable action)
    {
        if (action == null)
            return;

        if(Defs.GlobalContext == null)
            return;

        if(Defs.GlobalContext.getMainLooper() == null)
            return;

        // On the main thread the action runs at once, synchronously; from any other thread it is
        // queued on the main Looper and runs later.
        if(Defs.GlobalContext.getMainLooper().getThread() == Thread.currentThread())
            action.run();
        else
            new Handler(Looper.getMainLooper()).post(action);
    }

    public static void showToastInUi(Context context, int stringId, int duration)
    {
        executeInUi(() ->
        {
            Toast.makeText(context, stringId, duration).show();
        });
    }

    public static void showToastInUi(Context context, CharSequence text, int duration)
    {
        executeInUi(() ->
        {
            Toast.makeText(context, text, duration).show();
        });
    }

    public static void executeWithDelayInUi(long delayMs, Runnable action)
    {
        // Handler() binds to the calling thread's Looper, so the action runs on that thread after
        // delayMs, and calling from a thread without a Looper throws.
        new Handler().postDelayed(action, delayMs);
    }

    public static void threadSleepSafe(long milliseconds)
    {
        try
        {
            // An interruption ends the sleep early and is only printed, not rethrown.
            Thread.sleep(milliseconds);
        } catch (InterruptedException e)
        {
            e.printStackTrace();
        }
    }

    public interface TimerListener
    {
        void timerIsFinished();
    }

    /**
     * Counts down in one-second ticks, writing the remaining time as m:ss into the optional text
     * view and keeping it for getLastTime().
     */
    public static class TimerBackForTextView extends CountDownTimer
    {
        TextView timeTextView;
        long lastTime = 0;
        TimerListener callback;

        public TimerBackForTextView(long time, TextView view, TimerListener listener)
        {
            super(time, 1000);
            timeTextView = view;
            callback = listener;
        }

        @Override
        public void onTick(long timeUntilFinished)
        {
            Log.d("TimerBackForTextView", "onTick");
            lastTime = timeUntilFinished;

            if(timeTextView != null)
            {
                // Example: with 125000 ms left, seconds are 125 % 60 = 5, padded to "05", and
                // minutes are 125000 / 60 / 1000 = 2, so the label reads "2:05". Minutes are not
                // wrapped into hours, so 3700000 ms shows "61:40".
                int seconds = (int) (timeUntilFinished / 1000) % 60;

                String minutesStr = Integer.toString((int) timeUntilFinished / 60 / 1000);
                String secondsStr = Integer.toString(seconds);

                if(secondsStr.length() < 2)
                    secondsStr = "0" + secondsStr;

                String timeString = minutesStr + ":" + secondsStr;
                timeTextView.setText(timeString);
            }
        }

        @Override
        public void onFinish()
        {
            Log.d("mylog", "TimerBackForTextView onFinish");

            // lastTime drops to 0 and the label shows 00:00 before the listener runs.
            lastTime = 0;

            if(timeTextView != null)
                timeTextView.setText("00:00");

            if(callback != null)
                callback.timerIsFinished();
        }

        public long getLastTime()
        {
            return lastTime;
        }
    }

    /**
     * Ticks every 20 ms. The bar's maximum is the total time in ms, so the progress shrinks from
     * full to empty as the time runs out.
     */
    public static class TimerBackProgressView extends CountDownTimer
    {
        private ProgressBar progressBar;
        private TimerListener callback;

        public TimerBackProgressView(int time, ProgressBar timeProgressView, TimerListener callback)
        {
            super(time, 20);

            progressBar = timeProgressView;
            progressBar.setMax(time);
            this.callback = callback;
        }

        @Override
        public void onTick(long timeUntilFinished)
        {
            progressBar.setProgress((int)timeUntilFinished);
        }

        @Override
        public void onFinish()
        {
            progressBar.setProgress(0);
            if(callback != null)
                callback.timerIsFinished();
        }
    }

    public static class HideDelay implements Runnable
    {
        private View view;

        private HideDelay(View view)
        {
            this.view = view;
        }

        /**
         * Posts through the view's own queue, so the hide runs on the UI thread after delay ms.
         * Showing the view again before then does not cancel the pending hide.
         */
        public static void hideDelayView(View view, long delay)
        {
            HideDelay runnable = new HideDelay(view);
            view.postDelayed(runnable, delay);
        }

        @Override
        public void run()
        {
            view.setVisibility(View.GONE);
        }
    }

    public interface Lambda { void call(); }

    /**
     * A null color removes any filter. Otherwise the color is applied with SRC_ATOP, which tints
     * only the pixels the drawable already draws. Android Q and later use BlendModeColorFilter,
     * and earlier versions use the PorterDuff overload.
     */
    public static void setColorFilter(Drawable drawable, Integer color)
    {
        if (color == null)
        {
            drawable.clearColorFilter();
        }
        else
        {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
            {
                drawable.setColorFilter(new BlendModeColorFilter(color, BlendMode.SRC_ATOP));
            }
            else
            {
                drawable.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
            }
        }
    }

    public static Bitmap safeDecodeBitmap(Resources res, int resId)
    {
        return BitmapFactory.decodeResource(res, resId);
    }

    public static AlertDialog createSimpleAlertDialog(Activity activity, int layoutId)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setView(layoutId);
        builder.setNegativeButton(R.string.close, null);
        return builder.create();
    }

    public static AlertDialog showSimpleAlertDialog(Activity activity, int layoutId)
    {
        // Returns null without showing anything when the activity is null or finishing, so callers
        // must check the result.
        if(isAppFinishing(activity))
            return null;

        AlertDialog dialog = createSimpleAlertDialog(activity, layoutId);
        dialog.show();

        return dialog;
    }

    public static void makeAlertDialogBackTransparent(AlertDialog dialog)
    {
        // A transparent window background leaves only the custom layout visible instead of the
        // default dialog background.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
    }

    public static byte[] loadFile(String filePath, Context context)
    {
        byte[] buffer = null;

        InputStream is = null;
        try
        {
            Log.d("mylog_java", "filePath: " + filePath);

            is = context.getAssets().open(filePath);
            // The buffer is sized from available(). Any IOException makes the method return null
            // instead of a partial buffer, and the stream is closed in every case once it has been
            // opened.
            int size = is.available();

            buffer = new byte[size];
            is.read(buffer, 0, size);
        }

        catch (IOException ex)
        {
            ex.printStackTrace();
            buffer = null;
        }
        finally
        {
            if(is != null)
            {
                try
                {
                    is.close();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
        }

        return buffer;
    }

    public static int currentProcessId()
    {
        Log.d("Tools", "currentProcessId: " + Process.myPid());
        return Process.myPid();
    }

    public static int currentThreadPriority()
    {
        return Process.getThreadPriority(Process.myTid());
    }

    public static boolean isAppFinishing(Activity activity)
    {
        // A null activity counts as finishing, so callers skip their UI work.
        if(activity == null)
            return true;

        return activity.isFinishing();
    }

    public static class AddResourceForAction
    {
        private static AddResourceForAction mInstance = new AddResourceForAction();
        private HashMap<String, Integer> mNumActionsHappened = new HashMap<>();

        private AddResourceForAction() {}

        /**
         * Counts calls per action name and adds value to the float variable resName, clamped to
         * 0..100, only for the first numActions calls. With numActions 3, calls 1 to 3 add the
         * value, and from the fourth call on only the counter grows.
         */
        public void addResourceAction(String resName, String action, float value, int numActions)
        {
            if(!mNumActionsHappened.containsKey(action))
                mNumActionsHappened.put(action, 0);

            int numHappened = mNumActionsHappened.get(action);

            if(numHappened < numActions)
                LocalData.instance().addToVariableFloatRestricted(resName, value, 0f, 100f);

            mNumActionsHappened.put(action, ++numHappened);
        }

        public static AddResourceForAction instance()
        {
            return mInstance;
        }
    }
}
