/*
 * Hosts the game as a single portrait activity whose static instance other code reaches through
 * instance() and getContext(). Each lifecycle callback runs its body through startFunctionSafe,
 * which routes any Throwable to handleCaughtException and skips every later body once mAppFailed
 * is set. The activity also installs itself as the process-wide uncaught exception handler and
 * restores the previous one in onDestroy. The loading layout is shown through start, resume, pause
 * and stop, and hidden only when onLive2dStarted reports the native scene is up; that same call
 * also triggers the first-launch guide and the support offer.
 */
package com.telvifen.myanimegirl2;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ViewFlipper;

import androidx.appcompat.app.AppCompatActivity;

import com.telvifen.myanimegirl2.instruments.MyButton;
import com.telvifen.myanimegirl2.jniNative.JniInitializer;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class MainActivity extends AppCompatActivity implements
        Thread.UncaughtExceptionHandler {
    private final static String TAG = "MainActivity";
    private static MainActivity mInstance = null;
    /**
     * Records whether this is the first launch. It is read in onCreateBody before FirstStartApp is
     * marked, so it keeps its value after that write.
     */
    private boolean mFirstTimeAppOpened = false;
    private boolean mGuideShowed = false;
    private int mNumTestButtonClicked;
    private ArrayList<int[]> mTestMemoryFilling;
    private StartMenu mStartMenu;
    private LoadingLayout mMainActivityLoading;
    /**
     * Stays true from creation until the first resume body finishes, so JniInitializer and
     * MenuController see true only on the first resume after each create.
     */
    private boolean mFirstResumeApp;
    /**
     * Once set, startFunctionSafe skips every remaining lifecycle body.
     */
    private boolean mAppFailed = false;
    // The handler that was the default before this activity; uncaught errors are passed on to it.
    private Thread.UncaughtExceptionHandler mDefaultHandler;

    private Tools.Lambda onCreateBody = () ->
    {
        mFirstResumeApp = true;
        RemoteLog.onCreate(this);
        MemoryManager.instance().onCreate(this);
        MemoryManager.instance().debugLog();
        setContentView(R.layout.activity_main);
        GameScreenManager.instance().init(this);

        mStartMenu = new StartMenu(this);
        // Must come after GameScreenManager.init above, since the layout attaches to its game
        // screen.
        mMainActivityLoading = new LoadingLayout(GameScreenManager.instance().getGameScreen());
        showLoading();
        JniInitializer.onCreate(this);
        // LocalData is prepared before the launch counter is updated and read.
        LocalData.instance().onCreate();
        LocalData.instance().updateNumberAppOpened();
        // Must be read before the next line marks FirstStartApp; in the other order it would
        // always be false.
        mFirstTimeAppOpened = LocalData.instance().isFirstStartApp();
        LocalData.instance().setVariableFloat(LocalData.FirstStartApp, LocalData.Active);
        DialogLoader.instance().loadDialogs(getApplicationContext(), R.xml.new_dialogs);
        MenuController.instance().onCreate(this);
        YandexAd.instance().init(this);
        MyBillingProcess.instance().init(this);
        initTestButton();
        initTestValues();
    };
    private Tools.Lambda onStartBody = () -> {
        showLoading();
        MenuController.instance().onStart();
    };
    private Tools.Lambda onResumeBody = () -> {
        showLoading();
        JniInitializer.onResume(this, mFirstResumeApp);
        MenuController.instance().onResume(mFirstResumeApp);
        // Cleared after both calls, so only the first resume after each creation passes true.
        mFirstResumeApp = false;
    };
    private Tools.Lambda onPauseBody = () -> {
        JniInitializer.onPause(this);
        showLoading();
    };
    private Tools.Lambda onStopBody = () -> {
        showLoading();
    };
    private Tools.Lambda onDestroyBody = () -> {
        JniInitializer.onDestroy();
        MyBillingProcess.instance().destroy();
        YandexAd.instance().destroy();
        // LocalData keeps its already opened preferences, but code that reads these globals after
        // this gets null.
        Defs.GlobalActivity = null;
        Defs.GlobalContext = null;
    };

    public MainActivity() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Set before onCreateBody because LocalData.onCreate reads Defs.GlobalContext.
        Defs.GlobalContext = this.getApplicationContext();
        Defs.GlobalActivity = this;
        mAppFailed = false;
        mInstance = this;
        Log.d(TAG, "MainActivity onCreate id: " + Tools.currentProcessId());
        // Installed before the body runs, so a crash on any thread marks the app failed and
        // finishes the activity before the previous handler ends the process.
        mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
        startFunctionSafe(onCreateBody);
    }

    private void initTestButton() {
        Button test = findViewById(R.id.test_button);
        mNumTestButtonClicked = 0;
        mTestMemoryFilling = new ArrayList<>();
        test.setVisibility(View.GONE);
    }

    private void onTestButtonClick(View v) {
        mNumTestButtonClicked++;
        ((ViewFlipper) findViewById(R.id.vf)).setDisplayedChild(1);
    }

    private void initTestValues() {
    }

    /**
     * Catches Throwable, so Errors such as OutOfMemoryError raised by a body are handled too; the
     * activity is not finished here.
     */
    private void startFunctionSafe(Tools.Lambda body) {
        try {
            if (!mAppFailed) {
                body.call();
            }
        } catch (Throwable throwable) {
            handleCaughtException(Thread.currentThread(), throwable);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Short-circuit: back() is consulted only for the back key, and when it returns false the
        // default handling runs.
        boolean handled = keyCode == KeyEvent.KEYCODE_BACK &&
                GameScreenManager.instance().back();
        if (!handled) {
            return super.onKeyDown(keyCode, event);
        }

        return handled;
    }

    private void showSupportProposalIfNeed() {
        // The count already includes the current launch. (n-1)%2==1 holds for even n: launch 2
        // gives 1%2==1 and shows the offer, while launch 3 gives 0 and does not.
        boolean showSupportProposal = (LocalData.instance().getNumberAppOpened() - 1) % 2 == 1
                && !ShopProcessor.isSupported() && !ShopProcessor.isVip();
        if (showSupportProposal) {
            new SupportOffer(this).show();
        }
    }

    public void onLive2dStarted() {
        if (GameScreenManager.instance().getCurrentScreen() == GameScreenManager.GameScreens.Home) {
            MenuController.instance().onLive2d();
            // The guide appears at most once per activity instance, and only on the first launch.
            if (mFirstTimeAppOpened && !mGuideShowed) {
                mGuideShowed = true;
                Tools.showSimpleAlertDialog(this, R.layout.questions_layout);
            }
        }

        showSupportProposalIfNeed();
        hideLoading();
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        Log.d(TAG, "uncaughtException");
        mAppFailed = true;
        e.printStackTrace();
        RemoteLog.sendException(e);
        // For OutOfMemoryError the native side sets an alert background, and both finishing and
        // delegation wait 3000 ms on a Timer thread so the alert stays visible; if that setup
        // throws, both happen at once.
        if (e instanceof OutOfMemoryError) {
            try {
                JniInitializer.setAlertBackground();
                new Timer().schedule(new TimerTask() {
                    @Override
                    public void run() {
                        finish();
                        mDefaultHandler.uncaughtException(t, e);
                    }
                }, 3000);
            } catch (Exception exception) {
                finish();
                mDefaultHandler.uncaughtException(t, e);
            }
        } else {
            finish();
            mDefaultHandler.uncaughtException(t, e);
        }
    }

    /**
     * Unlike uncaughtException, this neither finishes the activity nor delegates. It marks the app
     * failed so later bodies are skipped, and leaves MemoryManager to show its dialog for
     * OutOfMemoryError.
     */
    public void handleCaughtException(Thread t, Throwable e) {
        mAppFailed = true;
        e.printStackTrace();
        RemoteLog.sendException(e);
        MemoryManager.instance().handleCaughtMemoryException(e);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Billing sees the result first; only results it does not handle reach the default
        // implementation.
        if (!MyBillingProcess.instance().handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Runs on every focus change, but only on repeat launches. The stored InviteVkGroupDialog
        // flag is set before the dialog is shown, so a ru locale sees it at most once per save.
        if (!mFirstTimeAppOpened) {
            Log.d(TAG, getResources().getConfiguration().locale.getLanguage());
            boolean russianInterface = getResources().getConfiguration().
                    locale.getLanguage().equals("ru");
            if (russianInterface && !LocalData.instance().getActive("InviteVkGroupDialog")) {
                LocalData.instance().setActive("InviteVkGroupDialog", true);
                Log.d(TAG, "show InviteVkGroupDialog");
                showInviteVkGroupDialog();
            }
        }
    }

    public static Context getContext() {
        // Throws NullPointerException if no MainActivity has been created yet.
        return mInstance.getApplicationContext();
    }

    public static MainActivity instance() {
        return mInstance;
    }

    @Override
    protected void onStart() {
        Log.d(TAG, "onStart()");
        super.onStart();
        startFunctionSafe(onStartBody);
    }

    protected void showLoading() {
        // Does nothing until onCreateBody has created the loading layout.
        if (mMainActivityLoading != null) {
            mMainActivityLoading.show();
        }
    }

    protected void hideLoading() {
        if (mMainActivityLoading != null) {
            mMainActivityLoading.hide();
        }
    }

    @Override
    protected void onResume() {
        Log.d(TAG, "onResume()");
        super.onResume();
        startFunctionSafe(onResumeBody);
    }

    private void showInviteVkGroupDialog() {
        AlertDialog dialog = Tools.createSimpleAlertDialog(this, R.layout.ad_group_vk);
        dialog.show();
        // The dialog's views are looked up after show, once its content has been inflated; a tap
        // grants 100 money, opens the group page and dismisses the dialog.
        new MyButton(dialog.findViewById(R.id.vk_group_layout), (v)->{
            LocalData.instance().addMoney(100);
            MainScreenSettings.openVkGroup(this);
            dialog.dismiss();
        });
    }

    @Override
    protected void onPause() {
        Log.d(TAG, "onPause()");
        super.onPause();
        startFunctionSafe(onPauseBody);
    }

    @Override
    protected void onStop() {
        Log.d(TAG, "onStop()");
        super.onStop();
        startFunctionSafe(onStopBody);
    }

    @Override
    protected void onDestroy() {
        Log.d(TAG, "onDestroy()");
        super.onDestroy();
        // The previous handler is restored before the body runs, so failures during teardown go to
        // it rather than to this activity.
        Thread.setDefaultUncaughtExceptionHandler(mDefaultHandler);
        startFunctionSafe(onDestroyBody);
    }
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        JniInitializer.onTouchEvent(event);
        return super.onTouchEvent(event);
    }
}
