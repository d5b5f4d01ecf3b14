package com.yandex.mobile.ads.rewarded;

/**
 * Stand-in for Yandex Mobile Ads, which no registry serves: the reward a watched ad grants.
 */
public final class Reward {
}
