package com.yandex.metrica;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import java.util.Map;

/**
 * Stand-in for the AppMetrica client: the served one refuses the placeholder key that YandexAd
 * ships, and there is no analytics server here. It takes the calls the app makes and logs what is
 * reported under the tag "YandexMetrica".
 */
public final class YandexMetrica {
    private static final String TAG = "YandexMetrica";

    private YandexMetrica() {
    }

    public static void activate(Context context, YandexMetricaConfig config) {
        Log.d(TAG, "activate " + context.getPackageName() + " key " + config.apiKey);
    }

    public static void enableActivityAutoTracking(Application application) {
        Log.d(TAG, "enableActivityAutoTracking " + application.getPackageName());
    }

    public static void reportError(String message, Throwable error) {
        Log.d(TAG, "reportError " + message, error);
    }

    public static void reportEvent(String eventName, Map<String, Object> attributes) {
        Log.d(TAG, "reportEvent " + eventName + " " + attributes);
    }
}
