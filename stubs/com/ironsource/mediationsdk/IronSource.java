/*
 * Stand-in for the IronSource LevelPlay SDK (com.ironsource.mediationsdk), not the real SDK: only
 * the members the adapters call. Loads and shows answer on the main Looper after the call returns.
 * What it answers is what the caller sets here:
 * - loadErrorCode: when set, loads fail with an IronSourceError of that code.
 * - showErrorCode: when set, shows answer onAdShowFailed with an IronSourceError of that code.
 * - instanceId: the instance id of a loaded ad's AdInfo.
 * - impressionRevenue, impressionInstanceId: the impression a show reports (revenue null: none;
 *   instance id null: the shown ad's own).
 * Otherwise a show reports opened, the impression, rewarded for rewarded video, then closed. init
 * fails with an empty app key.
 */
package com.ironsource.mediationsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo;
import com.ironsource.mediationsdk.impressionData.ImpressionData;
import com.ironsource.mediationsdk.impressionData.ImpressionDataListener;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.InitializationListener;
import com.ironsource.mediationsdk.sdk.LevelPlayInterstitialListener;
import com.ironsource.mediationsdk.sdk.LevelPlayRewardedVideoManualListener;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public final class IronSource {
    public static Integer loadErrorCode = null;
    public static Integer showErrorCode = null;
    public static String instanceId = null;
    public static Double impressionRevenue = null;
    public static String impressionInstanceId = null;

    private static final Handler handler = new Handler(Looper.getMainLooper());
    private static final List<ImpressionDataListener> impressionListeners = new ArrayList<>();
    private static LevelPlayInterstitialListener interstitialListener;
    private static LevelPlayRewardedVideoManualListener rewardedListener;
    private static AdInfo interstitial;
    private static AdInfo rewarded;

    private IronSource() {
    }

    public static void init(Context context, String appKey, InitializationListener listener) {
        handler.post(() -> {
            if (appKey == null || appKey.isEmpty()) listener.onInitializationFailed(new IronSourceError(508, "App key is empty"));
            else listener.onInitializationComplete();
        });
    }

    public static void addImpressionDataListener(ImpressionDataListener listener) {
        if (!impressionListeners.contains(listener)) impressionListeners.add(listener);
    }

    public static void removeImpressionDataListener(ImpressionDataListener listener) {
        impressionListeners.remove(listener);
    }

    public static void setLevelPlayInterstitialListener(LevelPlayInterstitialListener listener) {
        interstitialListener = listener;
    }

    public static void setLevelPlayRewardedVideoManualListener(LevelPlayRewardedVideoManualListener listener) {
        rewardedListener = listener;
    }

    public static void loadInterstitial() {
        interstitial = null;
        handler.post(() -> {
            if (loadErrorCode != null) {
                interstitialListener.onAdLoadFailed(new IronSourceError(loadErrorCode, "Load failed"));
            } else {
                interstitial = newAdInfo();
                interstitialListener.onAdReady(interstitial);
            }
        });
    }

    public static void loadRewardedVideo() {
        rewarded = null;
        handler.post(() -> {
            if (loadErrorCode != null) {
                rewardedListener.onAdLoadFailed(new IronSourceError(loadErrorCode, "Load failed"));
            } else {
                rewarded = newAdInfo();
                rewardedListener.onAdReady(rewarded);
            }
        });
    }

    public static boolean isInterstitialReady() {
        return interstitial != null;
    }

    public static boolean isRewardedVideoAvailable() {
        return rewarded != null;
    }

    public static void showInterstitial() {
        AdInfo info = interstitial;
        interstitial = null;
        LevelPlayInterstitialListener listener = interstitialListener;
        handler.post(() -> {
            if (showErrorCode != null) {
                listener.onAdShowFailed(new IronSourceError(showErrorCode, "Show failed"), info);
                return;
            }
            listener.onAdOpened(info);
            listener.onAdShowSucceeded(info);
            reportImpression(info);
            listener.onAdClosed(info);
        });
    }

    public static void showRewardedVideo() {
        AdInfo info = rewarded;
        rewarded = null;
        LevelPlayRewardedVideoManualListener listener = rewardedListener;
        handler.post(() -> {
            if (showErrorCode != null) {
                listener.onAdShowFailed(new IronSourceError(showErrorCode, "Show failed"), info);
                return;
            }
            listener.onAdOpened(info);
            reportImpression(info);
            listener.onAdRewarded(new Placement(), info);
            listener.onAdClosed(info);
        });
    }

    private static AdInfo newAdInfo() {
        return new AdInfo(UUID.randomUUID().toString(), instanceId);
    }

    private static void reportImpression(AdInfo info) {
        if (impressionRevenue == null) return;
        String instance = impressionInstanceId != null ? impressionInstanceId : info.getInstanceId();
        ImpressionData data = new ImpressionData(instance, impressionRevenue);
        for (ImpressionDataListener listener : new ArrayList<>(impressionListeners)) {
            listener.onImpressionSuccess(data);
        }
    }
}
