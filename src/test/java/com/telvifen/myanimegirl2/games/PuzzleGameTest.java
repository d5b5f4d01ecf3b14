/*
 * Plays the puzzle through the home screen. It opens the game repeatedly to check that the
 * shuffled board never shows the solved picture order. It then swaps tiles back into place and
 * checks the win, the reward dialog and the gain in happiness. Tiles are found as clickable
 * ImageViews and compared by the bitmaps they show.
 */
package com.telvifen.myanimegirl2.games;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvifen.myanimegirl2.Host;
import com.telvifen.myanimegirl2.LocalData;
import com.telvifen.myanimegirl2.MainActivity;
import com.telvifen.myanimegirl2.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PuzzleGameTest {

    /**
     * A depth-first walk that collects clickable ImageViews in child order, which fixes the cell
     * indexes used below. An ImageView without a click listener is neither collected nor descended
     * into.
     */
    private static void tiles(View view, List<ImageView> tiles) {
        if (view instanceof ImageView && view.hasOnClickListeners()) {
            tiles.add((ImageView) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                tiles(((ViewGroup) view).getChildAt(i), tiles);
            }
        }
    }

    private static List<Bitmap> pictures(List<ImageView> tiles) {
        List<Bitmap> pictures = new ArrayList<>();
        for (ImageView tile : tiles) {
            // Assumes each tile shows a BitmapDrawable; any other drawable throws
            // ClassCastException.
            pictures.add(((BitmapDrawable) tile.getDrawable()).getBitmap());
        }
        return pictures;
    }

    @Test
    public void mixedPuzzleIsNeverSolvedAndPuttingItBackWins() throws Exception {
        MainActivity activity = Host.home(3);
        LocalData.instance().setHappy(50);
        Dialog game = null;
        List<ImageView> tiles = null;
        List<Bitmap> solved = null;
        // Each round dismisses the previous dialog and opens a new puzzle. It records the first
        // order shown as the solved one and expects a different order 2.1 seconds later.
        for (int round = 0; round < 10; round++) {
            if (game != null) {
                game.dismiss();
            }
            activity.findViewById(R.id.menu_item_1).performClick();
            game = ShadowDialog.getLatestDialog();
            tiles = new ArrayList<>();
            tiles(game.getWindow().getDecorView(), tiles);
            assertEquals(4, tiles.size());
            solved = pictures(tiles);
            Host.pass(Duration.ofMillis(2100));
            assertNotEquals(solved, pictures(tiles));
        }

        // Tapping the same tile twice must not end the game; the tile staying attached shows the
        // dialog is still open.
        tiles.get(0).performClick();
        tiles.get(0).performClick();
        assertTrue(tiles.get(0).isAttachedToWindow());

        // For each cell, finds where that cell's solved bitmap now sits, then taps that cell and
        // this one, which the test expects to swap them. This makes at most one swap per cell.
        for (int piece = 0; piece < tiles.size(); piece++) {
            int cell = pictures(tiles).indexOf(solved.get(piece));
            if (cell != piece) {
                tiles.get(cell).performClick();
                tiles.get(piece).performClick();
            }
        }
        // Solving detaches the board. After three more seconds the result dialog shows a reward of
        // 5, and happiness goes from 50 to about 55.
        assertFalse(tiles.get(0).isAttachedToWindow());
        Host.pass(Duration.ofSeconds(3));

        Dialog result = ShadowDialog.getLatestDialog();
        assertEquals("5", ((TextView) result.findViewById(R.id.reward_game)).getText().toString());
        assertTrue(result.findViewById(R.id.next_button).isShown());
        assertEquals(55f, LocalData.instance().getHappy(), 0.5f);
    }
}
