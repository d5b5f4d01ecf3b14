package com.yandex.mobile.ads;

/**
 * Stand-in for Yandex Mobile Ads, which no registry serves: why an ad did not load.
 */
public final class AdRequestError {
    private final String mDescription;

    public AdRequestError(String description) {
        mDescription = description;
    }

    public String getDescription() {
        return mDescription;
    }
}
