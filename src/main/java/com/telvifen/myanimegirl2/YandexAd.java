/*
 * Wraps one rewarded-ad slot and AppMetrica activation behind a process-wide singleton. init
 * activates analytics for the activity's application and starts loading an ad. showRewardedAd
 * attaches a new listener holding the caller's callback, then either shows at once or sets a flag
 * so the listener's onAdLoaded shows the ad later. Each show starts loading the next ad, and
 * destroy releases the ad and activity until init runs again.
 */
package com.telvifen.myanimegirl2;

import android.app.Activity;
import android.widget.Toast;

import com.yandex.metrica.YandexMetrica;
import com.yandex.metrica.YandexMetricaConfig;
import com.yandex.mobile.ads.AdRequest;
import com.yandex.mobile.ads.AdRequestError;
import com.yandex.mobile.ads.rewarded.Reward;
import com.yandex.mobile.ads.rewarded.RewardedAd;
import com.yandex.mobile.ads.rewarded.RewardedAdEventListener;

public class YandexAd {
    private static final String API_KEY = "YOUR_APPMETRICA_API_KEY";
    private static final String BLOCK_ID = "YOUR_AD_BLOCK_ID";
    private Activity mActivity;
    private static YandexAd mInstance;
    private RewardedAd mRewardedAd;
    private boolean mShowLoadedAfterLoaded;

    /**
     * Synchronized so that concurrent first calls create only one instance; every later call
     * returns that same object.
     */
    public static synchronized YandexAd instance() {
        if (mInstance == null) {
            mInstance = new YandexAd();
        }
        return mInstance;
    }

    public void init(Activity activity) {
        mActivity = activity;
        // Clears any deferred show left from before, so a stale request does not display the new
        // ad as soon as it loads.
        mShowLoadedAfterLoaded = false;

        YandexMetricaConfig config = YandexMetricaConfig
            .newConfigBuilder(API_KEY)
            .build();
        YandexMetrica.activate(mActivity.getApplicationContext(), config);
        YandexMetrica.enableActivityAutoTracking(mActivity.getApplication());

        mRewardedAd = new RewardedAd(mActivity);
        mRewardedAd.setBlockId(BLOCK_ID);
        mRewardedAd.loadAd(AdRequest.builder().build());
    }

    public void destroy() {
        if (mRewardedAd != null) {
            mRewardedAd.destroy();
        }
        // The shared instance lets the destroyed activity go; the next init() sets both again.
        mRewardedAd = null;
        mActivity = null;
    }

    public void showRewardedAd(AdListener listener) {
        // Replaces the previous listener, so only the latest caller's onRewarded gets the reward.
        mRewardedAd.setRewardedAdEventListener(new RewardedAdListener(listener));
        if (mRewardedAd.isLoaded()) {
            show();
        } else {
            // Show as soon as the pending load completes
            mShowLoadedAfterLoaded = true;
            mRewardedAd.loadAd(AdRequest.builder().build());
        }
    }

    public class RewardedAdListener extends RewardedAdEventListener.SimpleRewardedAdEventListener {
        private AdListener mRewardListener;

        public RewardedAdListener (AdListener listener) {
            mRewardListener = listener;
        }

        @Override
        public void onAdFailedToLoad(AdRequestError error) {
            // Shows the SDK's description on screen; the deferred-show flag is left unchanged.
            String message = String.format("onAdFailedToLoad, error = %s", error.getDescription());
            Toast.makeText(mActivity, message, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onAdLoaded() {
            if (mShowLoadedAfterLoaded) {
                // The flag is cleared before show(), so the preload that show() starts does not
                // trigger another show when it finishes.
                mShowLoadedAfterLoaded = false;
                show();
            }
        }

        @Override
        public void onRewarded(final Reward reward) {
            if (mRewardListener != null) {
                mRewardListener.onRewarded(reward);
            }
        }

        @Override
        public void onAdClosed() {
            super.onAdClosed();
        }
    }

    public interface AdListener {
        void onRewarded(Reward reward);
    }

    private void show() {
        mRewardedAd.show();
        // Preload the next ad
        mRewardedAd.loadAd(AdRequest.builder().build());
    }

    private YandexAd() {
    }
}
