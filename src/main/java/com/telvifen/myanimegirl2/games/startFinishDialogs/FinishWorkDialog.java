/*
 * Finish dialog for work sessions that hides both next and repeat, leaving back and the reward ad
 * as the only actions.
 */
package com.telvifen.myanimegirl2.games.startFinishDialogs;

import android.app.Activity;
import android.view.View;

public class FinishWorkDialog extends FinishGameDialog
{
    public FinishWorkDialog(Activity activity)
    {
        super(activity);
    }

    @Override
    protected void setupNextAndRepeatButton()
    {
        mNextImage.setVisibility(View.GONE);
        mRepeatImage.setVisibility(View.GONE);
    }
}
