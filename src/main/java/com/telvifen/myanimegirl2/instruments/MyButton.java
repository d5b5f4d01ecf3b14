/*
 * Wraps a view so that a click goes to a supplied listener and each touch event restarts a scale
 * animation on it.
 */
package com.telvifen.myanimegirl2.instruments;

import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.AnimationUtils;

import com.telvifen.myanimegirl2.R;

public class MyButton implements View.OnClickListener {
    private View buttonView;
    private OnClickListener clickListener;

    public MyButton(View view, OnClickListener listener)
    {
        // The listener is kept and called from onClick, so the view always routes clicks through
        // this wrapper.
        clickListener = listener;
        buttonView = view;
        buttonView.setOnClickListener(this);

        // Returning false leaves the event unconsumed, so the view's own click handling still
        // runs. Clearing first restarts the animation on every touch event, including moves.
        buttonView.setOnTouchListener((v, event) -> {
                buttonView.clearAnimation();
                buttonView.startAnimation(AnimationUtils.loadAnimation(view.getContext(), R.anim.scale_button));
            return false;
        });
    }

    public View getView()
    {
        return buttonView;
    }


    /**
     * Synchronized on this wrapper, so two clicks on it never run the listener at the same time.
     */
    @Override
    public synchronized void onClick(View v) {
        clickListener.onClick(v);
        Log.d("MyButton", "onClick");
    }
}
