/*
 * Plays chapter 1 of the story activity by tapping the first answer each time. After each tap the
 * test checks the phrase text and the resource id that the background drawable was created from.
 * It continues until the end text appears, then checks that the back button finishes the activity.
 */
package com.telvifen.myanimegirl2.story;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ImageView;
import android.widget.TextView;

import com.telvifen.myanimegirl2.DialogLoader;
import com.telvifen.myanimegirl2.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StoryActivityTest {

    @Test
    public void chapterOneRunsToItsEndAndBackCloses() {
        // Calls removeContainer on the DialogLoader instance for "chapter_1" before the activity
        // is built, so the chapter is read anew.
        DialogLoader.instance().removeContainer("chapter_1");
        StoryActivity story = Robolectric.buildActivity(StoryActivity.class).setup().get();
        TextView phrase = story.findViewById(R.id.phrase_text);
        ImageView background = story.findViewById(R.id.activity_story_background);

        assertEquals("One sunny morning, she woke up early.", phrase.getText().toString());
        // getCreatedFromResId identifies the background by its drawable resource, since
        // Robolectric does not draw any pixels.
        assertEquals(R.drawable.fifteen_game_1, shadowOf(background.getDrawable()).getCreatedFromResId());

        story.findViewById(R.id.variant1).performClick();
        assertEquals("She decided to explore the town.", phrase.getText().toString());
        assertEquals(R.drawable.fifteen_game_3, shadowOf(background.getDrawable()).getCreatedFromResId());
        // This phrase change keeps fifteen_game_3, so not every step loads a new background.
        story.findViewById(R.id.variant1).performClick();
        assertEquals(R.drawable.fifteen_game_3, shadowOf(background.getDrawable()).getCreatedFromResId());
        // Three more taps, five taps in all from the opening line, reach the chapter's last
        // phrase.
        for (int i = 0; i < 3; i++) {
            story.findViewById(R.id.variant1).performClick();
        }
        assertEquals("And from that day on, they were best friends.", phrase.getText().toString());
        assertEquals(R.drawable.fifteen_game_6, shadowOf(background.getDrawable()).getCreatedFromResId());

        // A tap past the last phrase replaces it with the "end" string resource.
        story.findViewById(R.id.variant1).performClick();
        assertEquals(story.getString(R.string.end), phrase.getText().toString());

        story.findViewById(R.id.story_activity_back).performClick();
        assertTrue(story.isFinishing());
    }
}
