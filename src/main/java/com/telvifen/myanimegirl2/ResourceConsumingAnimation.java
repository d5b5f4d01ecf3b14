/*
 * Builds one hidden TextView in the given layout at construction and reuses it for every animate
 * call, which moves it next to the anchor, sets the text, plays the show animation and hides it
 * again after two seconds.
 */
package com.telvifen.myanimegirl2;

import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A text in the given layout that shows a resource change near its anchor, offset by dx and dy,
 * and hides again.
 */
public class ResourceConsumingAnimation {
    private FrameLayout mLayout;
    private View mAnchor;
    private int mDx;
    private int mDy;
    private TextView mText;

    public ResourceConsumingAnimation(FrameLayout layout, View anchor, int dx, int dy) {
        mLayout = layout;
        mAnchor = anchor;
        mDx = dx;
        mDy = dy;
        mText = new TextView(layout.getContext());
        mText.setVisibility(View.GONE);
        layout.addView(mText, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT));
    }

    public TextView getTextAnimation() {
        return mText;
    }

    public void animate(String text) {
        // Both positions are window coordinates, so their difference places the text relative to
        // the layout; e.g. an anchor at (300, 500) in a layout at (0, 200) with dx 10 and dy -20
        // gives a translation of (310, 280).
        int[] anchorPos = new int[2];
        int[] layoutPos = new int[2];
        mAnchor.getLocationInWindow(anchorPos);
        mLayout.getLocationInWindow(layoutPos);
        mText.setTranslationX(anchorPos[0] - layoutPos[0] + mDx);
        mText.setTranslationY(anchorPos[1] - layoutPos[1] + mDy);

        mText.setText(text);
        mText.setVisibility(View.VISIBLE);
        mText.startAnimation(AnimationUtils.loadAnimation(mLayout.getContext(), R.anim.msg_add_show));
        Tools.HideDelay.hideDelayView(mText, 2000);
    }
}
