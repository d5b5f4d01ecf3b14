package com.yandex.mobile.ads.rewarded;

import com.yandex.mobile.ads.AdRequestError;

/**
 * Stand-in for Yandex Mobile Ads, which no registry serves: what a rewarded ad reports.
 */
public interface RewardedAdEventListener {
    void onAdLoaded();

    void onAdFailedToLoad(AdRequestError error);

    void onRewarded(Reward reward);

    void onAdClosed();

    class SimpleRewardedAdEventListener implements RewardedAdEventListener {
        @Override
        public void onAdLoaded() {
        }

        @Override
        public void onAdFailedToLoad(AdRequestError error) {
        }

        @Override
        public void onRewarded(Reward reward) {
        }

        @Override
        public void onAdClosed() {
        }
    }
}
