/*
 * Checks available device memory through ActivityManager and responds to OutOfMemoryError by
 * showing a prebuilt dialog. onCreate must run first: it stores the activity in a static field
 * that every memory query and the close action use, and it builds the dialog and the toast. Byte
 * counts are turned into whole mebibytes by long division before they become doubles.
 */
package com.telvifen.myanimegirl2;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.MemoryInfo;
import android.app.AlertDialog;
import android.content.Context;
import android.util.Log;
import android.widget.Toast;

public class MemoryManager {
    private static MemoryManager mInstance = null;
    private AlertDialog mNotEnoughMemoryDialog;
    private Toast mNotEnoughMemoryToast;
    private static Activity mActivity;
    private boolean mCacheWasCleared;
    /**
     * Required headroom in MiB; checkEnoughMemoryToInit asks for their sum, 340.
     */
    public static double InitThresholdMemoryMb = 200;
    public static double ThresholdMemoryMb = 140;

    public static void throwOutOfMemoryError() {
        int[] array = new int[1000000000];
        array[0] = 1;
        Log.d("asd", "" + array[0]);
    }

    /**
     * Returns true only when an OutOfMemoryError led to a dialog or toast being shown; after
     * onCreate the dialog exists, so the dialog is what gets shown. Other throwables return false
     * with nothing done. If showing fails, the activity is finished instead.
     */
    public synchronized boolean handleCaughtMemoryException(Throwable throwable) {
        if (throwable instanceof OutOfMemoryError) {
            try {
                Log.d(this.getClass().getSimpleName(), "uncaughtException: OutOfMemoryError");

                if (mNotEnoughMemoryDialog != null) {
                    mNotEnoughMemoryDialog.show();
                } else if (mNotEnoughMemoryToast != null) {
                    mNotEnoughMemoryToast.show();
                } else {
                    mActivity.finish();
                    return false;
                }

                return true;
            } catch (Throwable t) {
                Log.d(this.getClass().getSimpleName(), "uncaughtException: OutOfMemoryError exception");
                mActivity.finish();
                return false;
            }
        }

        return false;
    }

    public boolean checkEnoughMemoryToInit(){
        double requiredSize = InitThresholdMemoryMb + ThresholdMemoryMb;
        return instance().checkEnoughMemory(requiredSize);
    }

    public synchronized boolean checkEnoughMemory(double requiredSize) {
        mCacheWasCleared = true;
        ActivityManager.MemoryInfo mi = getMemoryInfo();
        // Counts only the memory above the low-memory threshold, e.g. availMem 512 MiB with
        // threshold 128 MiB gives 384, which covers the 340 needed at init.
        double availableMegs = (mi.availMem - mi.threshold) /1048576L;

        if (availableMegs < requiredSize) {
            return false;
        }

        return true;
    }

    public double freeMemoryMb() {
        MemoryInfo mi = getMemoryInfo();
        // Whole MiB, truncated by the long division.
        return mi.availMem / 1048576L;
    }

    public double thresholdMb(){
        MemoryInfo mi = getMemoryInfo();
        return mi.threshold / 1048576L;
    }

    public void debugLog() {
        Log.d("MemoryManager", "freeMemoryMb: " + freeMemoryMb());
        Log.d("MemoryManager", "thresholdMb: " + thresholdMb());
    }

    private MemoryInfo getMemoryInfo(){
        MemoryInfo mi = new MemoryInfo();
        ActivityManager activityManager = (ActivityManager) mActivity.getSystemService(Context.ACTIVITY_SERVICE);
        activityManager.getMemoryInfo(mi);
        return mi;
    }

    public void onCreate(Activity activity) {
        mActivity = activity;
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(R.string.error);
        builder.setMessage(R.string.not_enough_memory);
        builder.setCancelable(false);
        // The dialog cannot be cancelled, and its only button finishes the activity.
        builder.setPositiveButton(R.string.close_app, (dialog, which) ->
                mActivity.finish());
        mNotEnoughMemoryDialog = builder.create();
        mNotEnoughMemoryToast = Toast.makeText(mActivity,
                R.string.not_enough_memory, Toast.LENGTH_LONG);
    }

    public static MemoryManager instance() {
        // Not synchronized; the single instance is created on the first call.
        if (mInstance == null) {
            mInstance = new MemoryManager();
        }

        return mInstance;
    }

    private MemoryManager() {
        mInstance = null;
        mCacheWasCleared = false;
    }
}
