package com.yandex.mobile.ads;

/**
 * Stand-in for Yandex Mobile Ads, which no registry serves: an ad request, built empty.
 */
public final class AdRequest {
    private AdRequest() {
    }

    public static Builder builder() {
        return new Builder();
    }

    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
