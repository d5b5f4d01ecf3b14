/*
 * Finish dialog for level-based games: it hides the score block and shows next when the level was
 * passed, or repeat when it was not. Reward handling is inherited unchanged.
 */
package com.telvifen.myanimegirl2.games.startFinishDialogs;

import android.app.Activity;
import android.view.View;

public class FinishGameDialogLevel extends FinishGameDialog
{
    /**
     * Fixed at construction; it alone picks which button is shown.
     */
    private boolean mLevelPassed;

    public FinishGameDialogLevel(Activity activity, boolean levelPassed)
    {
        super(activity);
        mLevelPassed = levelPassed;
    }

    @Override
    protected void fillScore()
    {
        // INVISIBLE rather than GONE keeps the block's space, so the rest of the layout does not
        // shift.
        mScoreLayout.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void setupNextAndRepeatButton()
    {
        if(mLevelPassed)
        {
            mNextImage.setVisibility(View.VISIBLE);
            mRepeatImage.setVisibility(View.GONE);
        }
        else
        {
            mNextImage.setVisibility(View.GONE);
            mRepeatImage.setVisibility(View.VISIBLE);
        }
    }
}
