/*
 * Checks how DialogItem.selectReaction chooses among reactions by mood: inclusive ranges, a
 * reaction without criteria, a mood outside every range, and an item with no reactions.
 */
package com.telvifen.myanimegirl2;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DialogTest {

    @Test
    public void reactionIsChosenByMood() {
        Dialog.DialogItem shy = new Dialog.DialogItem("shy").setMoodCriteria(0, 50);
        Dialog.DialogItem glad = new Dialog.DialogItem("glad").setMoodCriteria(51, 100);
        Dialog.DialogItem answer = new Dialog.DialogItem("answer").addReaction(shy).addReaction(glad);
        assertSame(shy, answer.selectReaction(0));
        assertSame(shy, answer.selectReaction(50));
        assertSame(glad, answer.selectReaction(51));
        assertSame(glad, answer.selectReaction(100));
        // Mood 101 is outside both ranges, and the first reaction is still returned.
        assertSame(shy, answer.selectReaction(101));

        Dialog.DialogItem any = new Dialog.DialogItem("any");
        Dialog.DialogItem later = new Dialog.DialogItem("later").addReaction(shy).addReaction(any);
        // At 80, shy's range fails and any, which has no criteria, is picked; at 20, shy comes
        // first and wins.
        assertSame(any, later.selectReaction(80));
        assertSame(shy, later.selectReaction(20));

        assertNull(new Dialog.DialogItem("alone").selectReaction(50));
    }
}
