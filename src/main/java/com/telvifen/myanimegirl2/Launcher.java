package com.telvifen.myanimegirl2;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class Launcher extends Activity implements Thread.UncaughtExceptionHandler{
    private Thread.UncaughtExceptionHandler mDefaultHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Makes this activity the handler for uncaught exceptions on every thread until it hands
        // over to MainActivity. It reports the error and then finishes.
        mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);

        try {
            // Exceptions thrown during setup go through the same report-and-finish path.
            mOnCreate.call();
        } catch (Throwable e) {
            uncaughtException(Thread.currentThread(), e);
        }
    }

    Tools.Lambda mOnCreate = () -> {
        setContentView(R.layout.activity_launcher);

        // The splash stays up for 2000 ms. finish() then removes the launcher, so back does not
        // return to it.
        long startDelay = 2000; // milliseconds, 2 sec
        Tools.executeWithDelayInUi(startDelay, () -> startMainActivity());
    };

    private void startMainActivity() {
        Thread.setDefaultUncaughtExceptionHandler(mDefaultHandler);
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        RemoteLog.sendException(e);
        finish();
    }
}
