package com.telvifen.myanimegirl2;

import android.graphics.drawable.ClipDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.telvifen.myanimegirl2.instruments.MyButton;

/**
 * A need icon: its scale image is filled from the bottom by the value, in the drawable of the
 * value's band. Taps on the icon go to the listener.
 */
public class ResourceIcon {
    private ImageView mScale;
    private MyButton mButton;
    private int mLowId;
    private int mMiddleId;
    private int mHighId;

    public ResourceIcon(ImageView scale, ImageView scaleBack, ViewGroup layout, int lowId,
                        int middleId, int highId, View.OnClickListener listener) {
        mScale = scale;
        mLowId = lowId;
        mMiddleId = middleId;
        mHighId = highId;
        mButton = new MyButton(layout, listener);
    }

    public ResourceIcon(ImageView scale, ImageView scaleBack, ViewGroup layout,
                        View.OnClickListener listener) {
        this(scale, scaleBack, layout, R.drawable.scale_red, R.drawable.scale_yellow,
                R.drawable.scale_green, listener);
    }

    /**
     * value is 0 to 100. Below TopBorderOfIndicatorLow the low drawable shows, below
     * TopBorderOfIndicatorMiddle the middle one, otherwise the high one.
     */
    public void setFilledProc(float value) {
        int drawableId = mHighId;
        if (value < Defs.TopBorderOfIndicatorLow) {
            drawableId = mLowId;
        } else if (value < Defs.TopBorderOfIndicatorMiddle) {
            drawableId = mMiddleId;
        }

        ClipDrawable fill = new ClipDrawable(mScale.getContext().getDrawable(drawableId),
                Gravity.BOTTOM, ClipDrawable.VERTICAL);
        // A ClipDrawable's level runs from 0 to 10000.
        fill.setLevel((int) (value * 100));
        mScale.setImageDrawable(fill);
    }

    public View getView() {
        return mButton.getView();
    }

    public void setVisibility(int visibility) {
        mButton.getView().setVisibility(visibility);
    }
}
