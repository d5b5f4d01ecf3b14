/*
 * Checks the mute and group buttons in the home screen's floating menu, and Tools.setGlobalMute.
 * Each button's state is read from the drawable resource its background was created from.
 */
package com.telvifen.myanimegirl2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.view.View;

import com.getbase.floatingactionbutton.FloatingActionsMenu;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainScreenSettingsTest {

    /**
     * Uses Robolectric's record of the resource id a background was inflated from, since the
     * drawable itself cannot be compared with a resource id.
     */
    private static int icon(View button) {
        return shadowOf(button.getBackground()).getCreatedFromResId();
    }

    @Test
    public void floatingMenuTogglesMuteAndOpensGroup() throws Exception {
        Host.player(3);
        // Stored mute starts on, so the mute button first shows the mute icon.
        LocalData.instance().setMute(true);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.start_menu_home).performClick();
        FloatingActionsMenu menu = activity.findViewById(R.id.multiple_actions_left);
        // R.id.imageView opens the floating menu, whose children are the group button first and
        // the mute button second.
        activity.findViewById(R.id.imageView).performClick();
        assertTrue(menu.isExpanded());
        View group = menu.getChildAt(0);
        View mute = menu.getChildAt(1);
        assertEquals(R.drawable.vk, icon(group));
        assertEquals(R.drawable.mute, icon(mute));

        // Each tap flips the stored mute flag and swaps the icon between volume and mute, while
        // the group icon stays vk.
        mute.performClick();
        assertFalse(LocalData.instance().getMute());
        assertEquals(R.drawable.volume, icon(mute));
        mute.performClick();
        assertTrue(LocalData.instance().getMute());
        assertEquals(R.drawable.vk, icon(group));
        assertEquals(R.drawable.mute, icon(mute));

        group.performClick();
        Intent link = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("https", link.getData().getScheme());
    }

    @Test
    public void globalMuteSilencesMusicAndRestoresIt() {
        Context context = RuntimeEnvironment.getApplication();
        AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // Muting acts on the AudioManager's STREAM_MUSIC, and unmuting restores it.
        Tools.setGlobalMute(context, true);
        assertTrue(audio.isStreamMute(AudioManager.STREAM_MUSIC));
        Tools.setGlobalMute(context, false);
        assertFalse(audio.isStreamMute(AudioManager.STREAM_MUSIC));
    }
}
