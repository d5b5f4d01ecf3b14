/*
 * Drives a dialog panel that shows one DialogItem's phrase and up to eight tappable reaction
 * variants, reporting which variant was tapped through a DialogListener. init must run first: it
 * binds the views, wires each variant to a listener carrying its index, and sets the flag that
 * checkInit tests in hide, show and setDialog. setDialog replaces the displayed item. When that
 * item asks for auto-hide, it also schedules a timer task that hides the panel after a delay,
 * posting back to the UI thread.
 */
package com.telvifen.myanimegirl2;

import android.content.Context;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class DialogUi {

    private final static String TAG = "DialogController";
    private final static boolean DialogDebug = false;

    /**
     * Auto-hide delay in milliseconds; 10000 ms is 10 seconds.
     */
    private final static long TIME_WAIT_FOR_HIDE = 10000;

    private LinearLayout dialogsLayout;
    private LinearLayout variantsList;

    private boolean initialized = false;

    private TextView phrase;
    /**
     * The eight variant views in layout order; index i displays reaction i of the current item and
     * reports i when tapped.
     */
    private ArrayList<TextView> variants;

    private Dialog.DialogItem dialogItem;
    private Timer timer;
    private Context context;

    public interface DialogListener
    {
        void clickVariant(int numClickVariant, Dialog.DialogItem activeDialog);
    }

    private DialogListener listener;

    public DialogUi()
    {
    }

    void log(String text) {
        Log.d(TAG, text);
    }

    public DialogUi init(View viewForFindElements, Context context, DialogListener listener)
    {
        this.context = context;
        this.listener = listener;

        timer = new Timer();

        dialogsLayout = viewForFindElements.findViewById(R.id.activity_story_dialogs);

        variantsList = viewForFindElements.findViewById(R.id.varians_list);

        phrase = viewForFindElements.findViewById(R.id.phrase_text);

        variants = new ArrayList<>();
        variants.add(viewForFindElements.findViewById(R.id.variant1));
        variants.add(viewForFindElements.findViewById(R.id.variant2));
        variants.add(viewForFindElements.findViewById(R.id.variant3));
        variants.add(viewForFindElements.findViewById(R.id.variant4));
        variants.add(viewForFindElements.findViewById(R.id.variant5));
        variants.add(viewForFindElements.findViewById(R.id.variant6));
        variants.add(viewForFindElements.findViewById(R.id.variant7));
        variants.add(viewForFindElements.findViewById(R.id.variant8));

        // One listener object per variant handles both clicks and touches, so the reported index
        // and the pressed background refer to the same view.
        for (int i = 0; i < variants.size(); i ++)
        {
            log("i: " + i);
            InteractionVariantListener variantListener = new InteractionVariantListener(i);
            variants.get(i).setOnClickListener(variantListener);
            variants.get(i).setOnTouchListener(variantListener);
        }

        initialized = true;

        return this;
    }

    public void hide()
    {
        checkInit();
        dialogsLayout.setVisibility(View.GONE);
    }


    public void show()
    {
        checkInit();
        dialogsLayout.setVisibility(View.VISIBLE);
    }


    public void setDialog(Dialog.DialogItem dialogItem)
    {
        checkInit();
        this.dialogItem = dialogItem;

        // Hides every variant first, so views left over from an item with more reactions do not
        // stay visible; setPhrase then reveals only as many as the new item has.
        for (int i = 0; i < variants.size(); i ++)
            variants.get(i).setVisibility(View.GONE);

        setPhrase();

        // A cancelled java.util.Timer cannot schedule again, so any pending auto-hide is cancelled
        // and a fresh Timer is created only when the new item needs one.
        timer.cancel();
        if (this.dialogItem.getAutoHide())
        {
            timer = new Timer();

            AutoHider autoHider = new AutoHider();
            timer.schedule(autoHider, TIME_WAIT_FOR_HIDE);
        }
    }

    public boolean isActive()
    {
        return dialogsLayout.getVisibility() != View.GONE;
    }

    protected class InteractionVariantListener implements View.OnClickListener, View.OnTouchListener {

        private int numVariant;

        public InteractionVariantListener(int numVar)
        {
            numVariant = numVar;
        }

        @Override
        public void onClick(View v)
        {
            log("onClick var:" + numVariant);
            // Passes the item displayed at tap time, so the index always refers to that item's
            // reactions.
            listener.clickVariant(numVariant, dialogItem);
        }

        @Override
        public boolean onTouch(View v, MotionEvent event)
        {
            log("onTouch var:" + numVariant);

            // Swaps the background on press and on release or cancel. Returning false lets the
            // click listener still receive the tap.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                v.setBackground(ContextCompat.getDrawable(context, R.drawable.rect_variant_touch_dialog));
            }
            else if (event.getAction() == MotionEvent.ACTION_UP
                    || event.getAction() == MotionEvent.ACTION_CANCEL) {
                v.setBackground(ContextCompat.getDrawable(context, R.drawable.rect_variant_dialog));
            }

            return false;
        }
    }

    private void setPhrase()
    {
        phrase.setText(dialogItem.getPhrase());
        ArrayList<Dialog.DialogItem> reactions = dialogItem.getReactions();
        // With no reactions the whole variants list is hidden, leaving only the phrase.
        if (reactions.isEmpty())
            variantsList.setVisibility(View.GONE);
        else
            variantsList.setVisibility(View.VISIBLE);

        // Requires at most eight reactions, since each one needs its own variant view.
        for (int i = 0; i < reactions.size(); i ++)
        {
            variants.get(i).setVisibility(View.VISIBLE);
            variants.get(i).setText(reactions.get(i).getPhrase());
        }
    }

    class AutoHider extends TimerTask {
        @Override
        public void run() {
            // TimerTask.run executes on the Timer's background thread, and views may only be
            // changed on the UI thread, so hide is posted through the layout.
            dialogsLayout.post(new Runnable() {
                @Override
                public void run() {
                    hide();
                }
            });
        }
    }


    /**
     * Fails fast with a RuntimeException when a view-touching method runs before init.
     */
    private void checkInit()
    {
        if (!initialized)
            throw new RuntimeException("DialogController was not initialized");
    }
}
