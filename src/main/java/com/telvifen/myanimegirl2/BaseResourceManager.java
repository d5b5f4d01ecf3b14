/*
 * Runs a background loop that, once per mPeriodConsumeMs, measures the time since the timestamp
 * last stored in LocalData and turns it into a fractional count of periods. That count is passed
 * to updateInPeriods on the UI thread, and subclasses override that method to act on it. The
 * timestamp key is a fixed prefix plus the subclass's tag. Nothing runs until start is called.
 */
package com.telvifen.myanimegirl2;

import android.util.Log;

public class BaseResourceManager implements Runnable {
    private long mPeriodConsumeMs;
    protected String mTagPeriodConsumeMs;
    private final static String TagPeriodConsumeMs = "TagPeriodConsumeMs.";

    private Thread mThread;

    public BaseResourceManager(String tagPeriodConsumeMs, int consumeMillis) {
        mPeriodConsumeMs = consumeMillis;
        // Two managers built with the same tag share one stored timestamp.
        mTagPeriodConsumeMs = TagPeriodConsumeMs + tagPeriodConsumeMs;
        Log.d(getClass().getSimpleName(), "mTagPeriodConsumeMs: " + mTagPeriodConsumeMs);
    }

    public void start(){
        mThread = new Thread(this);
        mThread.start();
    }

    @Override
    public void run() {
        // The loop has no exit condition.
        while(true){
            update();
            Tools.threadSleepSafe(mPeriodConsumeMs);
        }
    }

    public void update() {
        long curTimeMillis = System.currentTimeMillis();

        long lastUpdateTimeMillis = LocalData.instance().getVariableLong(mTagPeriodConsumeMs, curTimeMillis);

        long timePeriod = curTimeMillis - lastUpdateTimeMillis;
        // Example: with a period of 60000 ms and 150000 ms elapsed, countOfPeriods is 2.5.
        float countOfPeriods = timePeriod / (float)mPeriodConsumeMs;

        Tools.executeInUi(() -> {
            updateInPeriods(countOfPeriods);
        });

        // The timestamp is saved after the UI work is queued, so the next call measures from this
        // one.
        LocalData.instance().setVariableLong(mTagPeriodConsumeMs, curTimeMillis);
    }

    protected void updateInPeriods(float countPeriods){

    }
}
