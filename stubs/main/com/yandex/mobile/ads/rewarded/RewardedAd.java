package com.yandex.mobile.ads.rewarded;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.yandex.mobile.ads.AdRequest;

/**
 * Stand-in for Yandex Mobile Ads, which no registry serves. A load completes on the main looper,
 * as the ad network's answer would; a loaded ad, when shown, rewards its listener and closes.
 */
public class RewardedAd {
    private static final String TAG = "RewardedAd";
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private RewardedAdEventListener mListener;
    private String mBlockId;
    private boolean mLoaded;

    public RewardedAd(Context context) {
    }

    public void setBlockId(String blockId) {
        mBlockId = blockId;
    }

    public void setRewardedAdEventListener(RewardedAdEventListener listener) {
        mListener = listener;
    }

    public void loadAd(AdRequest request) {
        Log.d(TAG, "loadAd " + mBlockId);
        mHandler.post(() -> {
            mLoaded = true;
            if (mListener != null) {
                mListener.onAdLoaded();
            }
        });
    }

    public boolean isLoaded() {
        return mLoaded;
    }

    public void show() {
        if (!mLoaded) {
            return;
        }
        Log.d(TAG, "show " + mBlockId);
        mLoaded = false;
        if (mListener != null) {
            mListener.onRewarded(new Reward());
            mListener.onAdClosed();
        }
    }

    public void destroy() {
        mHandler.removeCallbacksAndMessages(null);
        mListener = null;
        mLoaded = false;
    }
}
