/*
 * Stand-in for the AppLovin SDK and MAX (com.applovin), not the real SDK: only the members the
 * adapters call. Loads and shows answer on the main Looper after the call returns. What they
 * answer is what the caller sets here:
 * - loadErrorCode: when set, loads fail with a MaxError (or incentivized error code) of that code.
 * - revenue, creativeId: the loaded MaxAd's revenue (USD per impression) and creative id.
 * - adIdNumber, rewardVerified: the incentivized ad's id and whether its reward is verified.
 * - displayErrorCode: when set, a MAX show or banner display fails with it.
 * getInstance refuses an empty SDK key.
 */
package com.applovin.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class AppLovinSdk {
    public static final String VERSION = "12.1.0";

    public static Integer loadErrorCode = null;
    public static Integer displayErrorCode = null;
    public static double revenue = 0;
    public static String creativeId = null;
    public static long adIdNumber = 0;
    public static boolean rewardVerified = true;

    private static final Handler handler = new Handler(Looper.getMainLooper());

    private final AppLovinSdkSettings settings = new AppLovinSdkSettings();

    private AppLovinSdk() {
    }

    public static AppLovinSdk getInstance(String sdkKey, Context context) {
        if (sdkKey == null || sdkKey.isEmpty()) throw new IllegalArgumentException("No SDK key specified");
        return new AppLovinSdk();
    }

    public static void post(Runnable task) {
        handler.post(task);
    }

    public AppLovinSdkSettings getSettings() {
        return settings;
    }

    public void initializeSdk(SdkInitializationListener listener) {
        post(listener::onSdkInitialized);
    }

    public interface SdkInitializationListener {
        void onSdkInitialized();
    }
}
