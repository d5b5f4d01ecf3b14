/*
 * Drives the app's activities under Robolectric, from the splash through the start menu and the
 * home screen, checking navigation, the character's setup at the first frame, one-time dialogs,
 * error handling and memory checks. The ViewFlipper R.id.vf holds the screens: child 0 is the
 * start menu, and child 1 is the home screen reached through start_menu_home. Host helpers set up
 * the player, launch activities, advance time and trigger the renderer's first frame.
 * ShadowJniBridgeJava keeps the model, background and emotion that reach the native bridge.
 */
package com.telvifen.myanimegirl2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ViewFlipper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Sends a full press, down then up, because the platform acts on the back key when it is
     * released.
     */
    private static void pressBack(MainActivity activity) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    private static int shownChild(MainActivity activity) {
        return ((ViewFlipper) activity.findViewById(R.id.vf)).getDisplayedChild();
    }

    @Test
    public void launchOpensStartMenuAfterSplash() throws Exception {
        Host.player(1);
        // Read before the launch so that the count after MainActivity starts can be compared with
        // it.
        int launches = LocalData.instance().getNumberAppOpened();
        Host.playableMedia();
        Launcher launcher = Robolectric.buildActivity(Launcher.class).setup().get();
        // The splash waits its full time: nothing has started at 1900 ms, and at 2000 ms the
        // Launcher starts MainActivity and finishes.
        Host.pass(Duration.ofMillis(1900));
        assertNull(shadowOf(launcher).getNextStartedActivity());
        Host.pass(Duration.ofMillis(100));
        Intent started = shadowOf(launcher).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(launcher.isFinishing());
        // Until MainActivity runs, the default uncaught-exception handler is still the platform
        // one that Host keeps.
        assertSame(Host.PlatformHandler, Thread.getDefaultUncaughtExceptionHandler());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, started).setup().get();
        assertEquals(0, shownChild(main));
        assertEquals(launches + 1, LocalData.instance().getNumberAppOpened());
        assertFalse(LocalData.instance().isFirstStartApp());
        assertNotNull(DialogLoader.instance().getRandomDialog(Defs.DialogContainers.Greeting));
        // A service bound on the application context and a logged rewarded-ad load show that
        // start-up work has begun.
        assertFalse(shadowOf(RuntimeEnvironment.getApplication()).getBoundServiceConnections().isEmpty());
        assertTrue(ShadowLog.getLogsForTag("RewardedAd").stream().anyMatch(l -> l.msg.startsWith("loadAd")));

        // Back on the start menu closes the activity, unlike back on the home screen in the next
        // test.
        pressBack(main);
        assertTrue(main.isFinishing());
    }

    @Test
    public void homeShowsCharacterOnceRendererDrawsFirstFrame() throws Exception {
        MainActivity activity = Host.launch(1).get();
        activity.findViewById(R.id.start_menu_home).performClick();
        assertEquals(1, shownChild(activity));
        for (int id : new int[]{R.id.money_text, R.id.level_text, R.id.diamons_count, R.id.food_layout,
                R.id.clean_layout, R.id.sleep_layout, R.id.game_layout, R.id.menu, R.id.live2d_layout}) {
            assertTrue(activity.findViewById(id).isShown());
        }
        ViewGroup screen = activity.findViewById(R.id.main_screen_include);
        // The loading cover is the last child of the included main screen, and it stays visible
        // until the first frame is drawn.
        View loading = screen.getChildAt(screen.getChildCount() - 1);
        View dialogBox = activity.findViewById(R.id.activity_story_dialogs);
        assertEquals(View.VISIBLE, loading.getVisibility());
        assertEquals(View.GONE, dialogBox.getVisibility());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // Cleared so that the values checked after the first frame can only come from this draw.
        ShadowJniBridgeJava.model = ShadowJniBridgeJava.background = null;

        Host.drawFirstFrame(activity);
        assertEquals(View.GONE, loading.getVisibility());
        assertEquals("zakaz", ShadowJniBridgeJava.model);
        assertEquals("LivingRoom", ShadowJniBridgeJava.background);
        assertEquals("Greeting", ShadowJniBridgeJava.emotion);
        assertEquals(View.VISIBLE, dialogBox.getVisibility());
        // The phrase is one of two greeting lines, so either one is accepted.
        assertTrue(Arrays.asList("Hi! I missed you!", "Welcome back! How are you?").contains(
                ((TextView) activity.findViewById(R.id.phrase_text)).getText().toString()));
        // With Host.launch(1), a guide dialog holding guide_text is shown as well.
        AlertDialog guide = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(guide.isShowing());
        assertTrue(Host.shownTexts(guide.getWindow().getDecorView())
                .contains(activity.getString(R.string.guide_text)));
    }

    @Test
    public void backLeadsFromHomeToStartMenu() throws Exception {
        MainActivity activity = Host.launch(3).get();
        activity.findViewById(R.id.start_menu_home).performClick();
        pressBack(activity);
        assertEquals(0, shownChild(activity));
        assertFalse(activity.isFinishing());
    }

    @Test
    @Config(qualifiers = "ru")
    public void groupInviteShowsOnceInRussian() throws Exception {
        Host.player(3);
        // Resets the invite's flag so that it may show, and sets money to 100 so that the reward
        // can be read off the total.
        LocalData.instance().setActive("InviteVkGroupDialog", false);
        LocalData.instance().setMoney(100);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Focus is gained twice, yet only one dialog is shown, so a second focus must not open the
        // invite again.
        activity.onWindowFocusChanged(true);
        activity.onWindowFocusChanged(true);
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        Dialog invite = ShadowDialog.getLatestDialog();

        // Tapping the group row pays 100 coins, starts a view intent and closes the invite.
        invite.findViewById(R.id.vk_group_layout).performClick();
        assertEquals(200, LocalData.instance().getMoney(), 0.01);
        assertEquals(Intent.ACTION_VIEW, shadowOf(activity).getNextStartedActivity().getAction());
        assertFalse(invite.isShowing());
    }

    @Test
    public void failuresDisableLaterStepsAndAnUncaughtErrorFinishes() throws Exception {
        Host.player(3);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        activity.findViewById(R.id.start_menu_home).performClick();

        // An OutOfMemoryError passed in shows the not_enough_memory alert. After it, the pause
        // below logs no native stop, and the activity keeps running.
        activity.handleCaughtException(Thread.currentThread(), new OutOfMemoryError());
        AlertDialog memory = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(memory.isShowing());
        assertEquals(activity.getString(R.string.not_enough_memory), shadowOf(memory).getMessage());
        controller.pause();
        assertTrue(ShadowLog.getLogsForTag("JniBridge").stream().noneMatch(l -> l.msg.equals("nativeOnStop")));
        assertFalse(activity.isFinishing());

        Host.drawFirstFrame(activity);   // this device cannot play the greeting's voice
        // The failed voice playback does not keep the dialog box hidden.
        assertTrue(activity.findViewById(R.id.activity_story_dialogs).isShown());

        RuntimeException crash = new IllegalStateException("crash");
        // The default handler now in place finishes the activity, and the crash reaches
        // Host.processEndedBy as the only error that ended the process.
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);
        assertTrue(activity.isFinishing());
        assertEquals(Arrays.asList(crash), Host.processEndedBy);
        // The caught OutOfMemoryError and the uncaught crash are both logged under the
        // YandexMetrica tag as reportError lines prefixed with MainActivity.
        List<String> reports = ShadowLog.getLogsForTag("YandexMetrica").stream()
                .map(l -> l.msg).collect(Collectors.toList());
        assertTrue(reports.toString(), reports.contains("reportError MainActivity: java.lang.OutOfMemoryError"));
        assertTrue(reports.toString(), reports.contains("reportError MainActivity: " + crash));
    }

    @Test
    public void memoryIsMeasuredAtEveryCheck() throws Exception {
        MainActivity activity = Host.launch(3).get();
        ShadowActivityManager memory = shadowOf((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE));
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        // Sets a threshold of 100 MiB; 500 MiB available passes and 400 MiB fails.
        info.threshold = 100L << 20;
        info.availMem = 500L << 20;
        memory.setMemoryInfo(info);
        assertTrue(MemoryManager.instance().checkEnoughMemoryToInit());
        // A second call with unchanged memory gives the same result, and the call after availMem
        // drops fails, so the memory figures are read again on every call instead of kept from the
        // first.
        assertTrue(MemoryManager.instance().checkEnoughMemoryToInit());
        info.availMem = 400L << 20;
        memory.setMemoryInfo(info);
        assertFalse(MemoryManager.instance().checkEnoughMemoryToInit());
    }
}
