/*
 * Finish dialog that keeps every base behaviour: the score is shown and only repeat is offered.
 */
package com.telvifen.myanimegirl2.games.startFinishDialogs;

import android.app.Activity;

public class FinishGameDialogScore extends FinishGameDialog
{
    public FinishGameDialogScore(Activity activity)
    {
        super(activity);
    }
}
