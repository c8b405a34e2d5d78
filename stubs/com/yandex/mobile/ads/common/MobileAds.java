/*
 * Stand-in for the Yandex Mobile Ads SDK (com.yandex.mobile.ads), not the real SDK: only the
 * members the adapters call. Loads and shows answer on the main Looper after the call returns.
 * - An ad unit id "fail:N" fails the load with AdRequestError code N; any other id loads.
 * - impressionRawData is the raw impression JSON a show reports (set by the caller; empty: none).
 * - initializationDelayMillis is how long initialize takes (set by the caller; 0: at once).
 */
package com.yandex.mobile.ads.common;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class MobileAds {
    public static String impressionRawData = "";
    public static long initializationDelayMillis = 0;

    private static final Handler handler = new Handler(Looper.getMainLooper());

    private MobileAds() {
    }

    public static String getLibraryVersion() {
        return "7.0.0";
    }

    public static void initialize(Context context, InitializationListener listener) {
        handler.postDelayed(listener::onInitializationCompleted, initializationDelayMillis);
    }

    static void post(Runnable task) {
        handler.post(task);
    }

    /**
     * Answers a load of the given unit: onLoaded then the listener's onAdLoaded, or the failure.
     */
    public static void load(String adUnitId, AdEventListener listener, Runnable onLoaded) {
        post(() -> {
            if (adUnitId != null && adUnitId.startsWith("fail:")) {
                int code = Integer.parseInt(adUnitId.substring(5));
                listener.onAdFailedToLoad(new AdRequestError(code, "Ad request failed with code " + code));
            } else {
                onLoaded.run();
                listener.onAdLoaded();
            }
        });
    }
}
