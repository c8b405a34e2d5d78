/*
 * Stand-in for AppLovin MAX: see com.applovin.sdk.AppLovinSdk. One instance per ad unit; a show
 * reports displayed, revenue, started, completed, rewarded, hidden.
 */
package com.applovin.mediation.ads;

import android.app.Activity;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.sdk.AppLovinSdk;

import java.util.HashMap;
import java.util.Map;

public final class MaxRewardedAd extends MaxLoader {
    private static final Map<String, MaxRewardedAd> instances = new HashMap<>();

    private MaxRewardedAd(String adUnitId) {
        super(adUnitId);
    }

    public static MaxRewardedAd getInstance(String adUnitId, AppLovinSdk sdk, Activity activity) {
        MaxRewardedAd ad = instances.get(adUnitId);
        if (ad == null) {
            ad = new MaxRewardedAd(adUnitId);
            instances.put(adUnitId, ad);
        }
        return ad;
    }

    /**
     * Does nothing here; MAX makes later shows use the given activity.
     */
    public static void updateActivity(Activity current) {
    }

    public void setListener(MaxRewardedAdListener listener) {
        this.listener = listener;
    }

    public void showAd() {
        MaxAd shown = ad;
        ad = null;
        MaxRewardedAdListener target = (MaxRewardedAdListener) listener;
        AppLovinSdk.post(() -> {
            if (!display(shown)) return;
            target.onRewardedVideoStarted(shown);
            target.onRewardedVideoCompleted(shown);
            target.onUserRewarded(shown, new MaxReward());
            target.onAdHidden(shown);
        });
    }
}
