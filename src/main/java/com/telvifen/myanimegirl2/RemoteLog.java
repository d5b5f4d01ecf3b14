package com.telvifen.myanimegirl2;

import android.app.Activity;

import com.yandex.metrica.YandexMetrica;

import java.util.Collections;

/**
 * Reports errors and earned rewards through YandexMetrica.
 */
public class RemoteLog {
    private static String mSource = "App";

    /**
     * Errors reported after this name the activity they came from.
     */
    public static void onCreate(Activity activity) {
        mSource = activity.getClass().getSimpleName();
    }

    public static void sendException(Throwable throwable) {
        YandexMetrica.reportError(mSource + ": " + throwable, throwable);
    }

    public static void earnVirtualCurrency(String type, int amount) {
        YandexMetrica.reportEvent("earnVirtualCurrency", Collections.singletonMap(type, (Object) amount));
    }
}
